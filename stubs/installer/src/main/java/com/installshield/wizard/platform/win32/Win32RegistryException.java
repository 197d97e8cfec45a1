/*
 * Stand-in for the installer framework's registry exception.
 */
package com.installshield.wizard.platform.win32;

public class Win32RegistryException extends Exception {
    public Win32RegistryException(String message) {
        super(message);
    }

    public Win32RegistryException(Throwable cause) {
        super(cause);
    }
}
