/*
 * Stand-in for the installer framework's product exception.
 */
package com.installshield.product;

public class ProductException extends Exception {
    private final int code;

    public ProductException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
