/*
 * Sets the active flag of the BaseProductFeature bean in /product.xml from the PropertyHolder's
 * previous-sync-server value, so the feature is turned on only when that value is exactly "true".
 * If the product service cannot be obtained, the error is logged and the feature is left as it
 * was.
 */
package com.ibm.db2e.syncserver;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

public class AdjustBaseProductFeatureAction
extends WizardAction {

  public void execute(WizardBeanEvent e) {
    ProductService ps = null;
    try {
      ps = (ProductService)getService("productService");
    } catch (ServiceException se) {
      logEvent(this,"err",se);
      return;
    }
    PropertyHolder ph = (PropertyHolder)getWizardTree().getBean("PropertyHolder");
    String syncserver = ph.getPreviousSyncServer();
    try {
      // Any value other than the exact string "true", such as "TRUE" or "false", takes the else
      // branch and deactivates the feature.
      if (syncserver.equals("true")) {
	ps.setProductBeanProperty("/product.xml","BaseProductFeature", "active", "true");
      }
      else
	ps.setProductBeanProperty("/product.xml","BaseProductFeature", "active", "false");
    } catch (ServiceException se) {
      logEvent(this,"err",se);
    }
  }

  public void build(WizardBuilderSupport support) {
    super.build(support);
  }
}
