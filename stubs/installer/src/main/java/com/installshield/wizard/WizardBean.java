/*
 * Stand-in for the installer framework's wizard bean: id, wizard tree, services,
 * string resolution and event logging (to stderr).
 */
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

public class WizardBean {
    private String beanId;
    private WizardTree wizardTree;
    private WizardServices services;

    public String getBeanId() { return beanId; }
    public void setBeanId(String id) { beanId = id; }
    public WizardTree getWizardTree() { return wizardTree; }
    public void setWizardTree(WizardTree tree) { wizardTree = tree; }
    public WizardServices getServices() { return services; }
    public void setServices(WizardServices s) { services = s; }

    public Object getService(String name) throws ServiceException {
        return services.getService(name);
    }

    public String resolveString(String s) {
        return services == null ? s : services.resolveString(s);
    }

    public void logEvent(Object source, String type, Object message) {
        WizardServices.log(source, type, message);
    }

    public void build(WizardBuilderSupport support) {
    }

    public void exited(WizardBeanEvent event) {
    }
}
