/*
 * Stand-in for the installer framework's product action: a product bean that is built into
 * the installer, then installed and uninstalled.
 */
package com.installshield.product;

public class ProductAction extends ProductBean {
    public void build(ProductBuilderSupport support) {
    }

    public void install(ProductActionSupport support) throws ProductException {
    }

    public void uninstall(ProductActionSupport support) throws ProductException {
    }

    /** Resolves a property value at build time. */
    public String resolveString(String value, String propertyName, ProductBuilderSupport support) {
        return resolveString(value);
    }
}
