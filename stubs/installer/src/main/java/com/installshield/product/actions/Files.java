/*
 * Stand-in for the installer framework's file-copying action (compared by class name only).
 */
package com.installshield.product.actions;

import com.installshield.product.ProductAction;

public class Files extends ProductAction {
}
