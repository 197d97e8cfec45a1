/*
 * Stand-in for the installer framework's wizard action: a bean the wizard runs.
 */
package com.installshield.wizard;

public class WizardAction extends WizardBean {
    public void execute(WizardBeanEvent event) {
    }
}
