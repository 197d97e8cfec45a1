/*
 * Stand-in for the installer framework's product action listener.
 */
package com.installshield.product;

import java.util.EventListener;

public interface ProductActionListener extends EventListener {
    void productActionPerformed(ProductActionEvent event);
}
