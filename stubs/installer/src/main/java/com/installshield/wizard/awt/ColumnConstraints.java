/*
 * Stand-in for the installer framework's column constraints.
 */
package com.installshield.wizard.awt;

public class ColumnConstraints {
    public static ColumnConstraints createHorizontalFill() {
        return new ColumnConstraints();
    }
}
