/*
 * Stand-in for the installer framework's Win32 platform facts.
 */
package com.installshield.wizard.platform.win32;

public class Win32Platform {
    public static boolean targetIsWindowsMachine() {
        return System.getProperty("os.name").startsWith("Windows");
    }
}
