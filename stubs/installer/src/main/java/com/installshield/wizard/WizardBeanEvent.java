/*
 * Stand-in for the installer framework's wizard bean event.
 */
package com.installshield.wizard;

import java.util.EventObject;

public class WizardBeanEvent extends EventObject {
    public WizardBeanEvent(Object source) {
        super(source);
    }
}
