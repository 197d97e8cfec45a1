/*
 * Holds a single constant string recording when this build was made.
 */
package com.ibm.mobileservices.isync;

public interface BuildDate
{
    public static final String buildDate = "2003-08-08";
}
