/*
 * Stand-in for the installer framework's condition on a wizard bean. evaluate 1 asks for the
 * condition to be true.
 */
package com.installshield.wizard;

public class WizardBeanCondition {
    private int evaluate = 1;
    private WizardBean wizardBean;

    public int getEvaluate() { return evaluate; }
    public void setEvaluate(int e) { evaluate = e; }
    public WizardBean getWizardBean() { return wizardBean; }
    public void setWizardBean(WizardBean bean) { wizardBean = bean; }

    protected boolean evaluateTrueCondition() {
        return true;
    }

    public String defaultName() {
        return getClass().getName();
    }

    public String describe() {
        return defaultName();
    }

    public void build(WizardBuilderSupport builder) {
    }

    public void logEvent(Object source, String type, Object message) {
        com.installshield.wizard.service.WizardServices.log(source, type, message);
    }
}
