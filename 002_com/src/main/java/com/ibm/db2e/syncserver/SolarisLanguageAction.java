/*
 * Reads the JVM default locale each time the action executes and stores the outcome as a string
 * flag on the shared PropertyHolder bean. A failure to obtain the product service is logged and
 * execution continues.
 */
package com.ibm.db2e.syncserver;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;

import java.util.Locale;

/**
 *
 * Marks the language as unusable when the default locale's
 * language is "zh" or starts with "ja" or "ko".
 *
 */

public class SolarisLanguageAction extends WizardAction {

    PropertyHolder ph;
    ProductService ps;

    public void execute(WizardBeanEvent e) {

        try {
            ps = (ProductService) getService("productService");
        } catch (ServiceException se) {
            logEvent(this, "err", se);
        }

        ph = (PropertyHolder)getWizardTree().getBean("PropertyHolder");

        String language = Locale.getDefault().getLanguage();

        // "zh" must match exactly, while any language code beginning with "ja" or "ko" also
        // counts; every other language, for example "en", gives "true".
        if (language.equals("zh") ||
            language.startsWith("ja") ||
            language.startsWith("ko")) {
            ph.setIsLanguageUsable("false");
        } else {
            ph.setIsLanguageUsable("true");
        }

    }

}
