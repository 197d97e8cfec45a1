/*
 * Stand-in for the installer framework's panel texts (none are read by this project).
 */
package com.installshield.wizardx.i18n;

import java.util.ListResourceBundle;

public class WizardXResources extends ListResourceBundle {
    protected Object[][] getContents() {
        return new Object[0][];
    }
}
