/*
 * Stand-in for the installer framework's wizard tree: the wizard's beans by id.
 */
package com.installshield.wizard;

import java.util.Hashtable;

public class WizardTree {
    private final Hashtable beans = new Hashtable();

    public WizardBean getBean(String id) {
        return (WizardBean) beans.get(id);
    }

    public void addBean(WizardBean bean) {
        beans.put(bean.getBeanId(), bean);
        bean.setWizardTree(this);
    }
}
