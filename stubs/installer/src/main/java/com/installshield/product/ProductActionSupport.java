/*
 * Stand-in for the installer framework's support handed to product actions while they run.
 */
package com.installshield.product;

public class ProductActionSupport {
}
