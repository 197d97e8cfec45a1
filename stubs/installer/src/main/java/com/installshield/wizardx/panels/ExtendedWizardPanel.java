/*
 * Stand-in for the installer framework's wizard panel: a bean with a content pane that
 * initialize() makes anew and createUI() fills.
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;

import java.awt.Panel;

public class ExtendedWizardPanel extends WizardBean {
    private Panel contentPane;

    protected void initialize() {
        contentPane = new Panel();
    }

    protected void createUI(WizardBeanEvent event) {
    }

    public Panel getContentPane() {
        if (contentPane == null)
            contentPane = new Panel();
        return contentPane;
    }
}
