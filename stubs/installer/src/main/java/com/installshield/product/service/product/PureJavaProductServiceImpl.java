/*
 * Stand-in for the installer framework's product service: the beans of one product tree by id
 * (null is the root), their properties through setters and getters (text converted), and the
 * install of the tree's active actions.
 */
package com.installshield.product.service.product;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.ServiceException;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

public class PureJavaProductServiceImpl extends AbstractService implements ProductService {
    private ProductTree productTree = new ProductTree();

    public ProductTree getProductTree() {
        return productTree;
    }

    public void setProductTree(ProductTree tree) {
        productTree = tree;
        if (getServices() != null)
            tree.setServices(getServices());
    }

    protected void initialized() {
        productTree.setServices(getServices());
    }

    private ProductBean bean(String beanId) throws ServiceException {
        ProductBean bean = beanId == null ? productTree.getRoot() : productTree.getBean(beanId);
        if (bean == null)
            throw new ServiceException(402, "product bean " + beanId + " does not exist");
        return bean;
    }

    /**
     * The product URL is ignored in this stub, which holds a single product tree, whereas the
     * framework's product service uses the URL to pick the product.
     */
    public void setProductBeanProperty(String productUrl, String beanId, String property, Object value) throws ServiceException {
        setBeanProperty(bean(beanId), property, value);
    }

    public void setRetainedProductBeanProperty(String productUrl, String beanId, String property, Object value) throws ServiceException {
        setProductBeanProperty(productUrl, beanId, property, value);
    }

    public Object getProductBeanProperty(String productUrl, String beanId, String property) throws ServiceException {
        try {
            return descriptor(bean(beanId), property).getReadMethod().invoke(bean(beanId));
        } catch (ReflectiveOperationException e) {
            throw new ServiceException(e);
        }
    }

    /** Sets a bean property through its setter; text is converted to a boolean or int setter's type. */
    public static void setBeanProperty(Object bean, String property, Object value) throws ServiceException {
        PropertyDescriptor d = descriptor(bean, property);
        Class type = d.getPropertyType();
        if (value instanceof String && type == boolean.class)
            value = Boolean.valueOf((String) value);
        else if (value instanceof String && type == int.class)
            value = Integer.valueOf((String) value);
        try {
            d.getWriteMethod().invoke(bean, value);
        } catch (ReflectiveOperationException | IllegalArgumentException | NullPointerException e) {
            throw new ServiceException(e);
        }
    }

    private static PropertyDescriptor descriptor(Object bean, String property) throws ServiceException {
        try {
            for (PropertyDescriptor d : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors())
                if (d.getName().equals(property) && d.getReadMethod() != null && d.getWriteMethod() != null)
                    return d;
        } catch (java.beans.IntrospectionException e) {
            throw new ServiceException(e);
        }
        throw new ServiceException(403, "property " + property + " of " + bean.getClass().getName() + " does not exist");
    }

    /** Installs every active action of the tree, configures the uninstaller, then runs the post-install step. */
    public OperationKey installProduct(String commonProperty) throws ServiceException {
        ProductActionSupport support = new ProductActionSupport();
        for (Object b : productTree.getBeans()) {
            if (b instanceof ProductAction && ((ProductAction) b).isActive()) {
                try {
                    installProductAction((ProductAction) b, support);
                } catch (ProductException e) {
                    throw new ServiceException(e);
                }
            }
        }
        configureUninstallerForCreation(productTree);
        postInstallProduct(productTree, support);
        return new OperationKey();
    }

    protected void installProductAction(ProductAction action, ProductActionSupport support) throws ProductException {
        action.install(support);
    }

    protected void uninstallProductAction(ProductAction action, ProductActionSupport support) throws ProductException {
        action.uninstall(support);
    }

    protected void replaceProductAction(ProductAction oldAction, ProductAction newAction, ProductActionSupport support) throws ProductException {
        newAction.install(support);
    }

    protected void postInstallProduct(ProductTree tree, ProductActionSupport support) throws ServiceException {
        log(this, "msg2", "product installed");
    }

    /** Places the uninstaller at the root component's location unless a location is set. */
    protected void configureUninstallerForCreation(ProductTree tree) {
        if (tree.getUninstallerArchive().getInstallLocation() == null && tree.getRoot() != null)
            tree.getUninstallerArchive().setInstallLocation(tree.getInstallLocation(tree.getRoot()));
    }
}
