/*
 * Stand-in for the installer framework's condition on a product bean. evaluate 1 asks for the
 * condition to be true.
 */
package com.installshield.product;

import com.installshield.wizard.service.WizardServices;

public class ProductBeanCondition {
    private int evaluate = 1;
    private ProductBean productBean;

    public int getEvaluate() { return evaluate; }
    public void setEvaluate(int e) { evaluate = e; }
    public ProductBean getProductBean() { return productBean; }
    public void setProductBean(ProductBean bean) { productBean = bean; }

    protected boolean evaluateTrueCondition() {
        return true;
    }

    public String defaultName() {
        return getClass().getName();
    }

    public String describe() {
        return defaultName();
    }

    public void build(ProductBuilderSupport builder) {
    }

    public void logEvent(Object source, String type, Object message) {
        WizardServices.log(source, type, message);
    }
}
