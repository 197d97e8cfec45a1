/*
 * Stand-in for the installer framework's marker of desktop service implementations.
 */
package com.installshield.product.service.desktop;

public interface DesktopServiceImplementor {
}
