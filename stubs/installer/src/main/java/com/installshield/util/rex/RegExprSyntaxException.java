/*
 * Stand-in for the installer framework's pattern syntax exception.
 */
package com.installshield.util.rex;

public class RegExprSyntaxException extends Exception {
    public RegExprSyntaxException(String message) {
        super(message);
    }
}
