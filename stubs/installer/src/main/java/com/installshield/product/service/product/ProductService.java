/*
 * Stand-in for the installer framework's product service (the members this project calls).
 */
package com.installshield.product.service.product;

import com.installshield.wizard.service.ServiceException;

public interface ProductService {
    void setProductBeanProperty(String productUrl, String beanId, String property, Object value) throws ServiceException;

    void setRetainedProductBeanProperty(String productUrl, String beanId, String property, Object value) throws ServiceException;

    Object getProductBeanProperty(String productUrl, String beanId, String property) throws ServiceException;
}
