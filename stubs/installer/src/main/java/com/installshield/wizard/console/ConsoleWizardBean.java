/*
 * Stand-in for the installer framework's marker of beans that also run in console mode.
 */
package com.installshield.wizard.console;

public interface ConsoleWizardBean {
}
