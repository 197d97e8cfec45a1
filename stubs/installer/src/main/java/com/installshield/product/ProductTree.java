/*
 * Stand-in for the installer framework's product tree: its beans in order, the root product
 * bean and the uninstaller archive.
 */
package com.installshield.product;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.wizard.service.WizardServices;

import java.util.Vector;

public class ProductTree {
    private final Vector beans = new Vector();
    private ProductBean root;
    private final UninstallerArchive uninstallerArchive = new UninstallerArchive(this);

    public void addBean(ProductBean bean) {
        beans.addElement(bean);
        if (root == null)
            root = bean;
    }

    public ProductBean getBean(String id) {
        for (Object b : beans)
            if (((ProductBean) b).getBeanId().equals(id))
                return (ProductBean) b;
        return null;
    }

    public Vector getBeans() { return beans; }
    public ProductBean getRoot() { return root; }
    public UninstallerArchive getUninstallerArchive() { return uninstallerArchive; }

    public String getInstallLocation(ProductBean bean) {
        return bean.getAbsoluteInstallLocation();
    }

    public void setServices(WizardServices services) {
        for (Object b : beans)
            ((ProductBean) b).setServices(services);
    }
}
