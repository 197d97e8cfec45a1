package com.ibm.mobileservices.isync.midp;

/**
 * Failure of an {@link Index}.
 */
public class IndexException extends Exception {

    private static final long serialVersionUID = 1L;

    public IndexException(String msg) {
        super(msg);
    }
}
