/*
 * Stand-in for the installer framework's service exception.
 */
package com.installshield.wizard.service;

public class ServiceException extends Exception {
    public static final int UNKNOWN_SERVICE = 100;
    private final int code;

    public ServiceException(int code) {
        this(code, "service error " + code);
    }

    public ServiceException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ServiceException(Throwable cause) {
        super(cause);
        code = cause instanceof ServiceException ? ((ServiceException) cause).code : 0;
    }

    public int getCode() {
        return code;
    }
}
