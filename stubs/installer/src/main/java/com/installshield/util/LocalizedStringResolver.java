/*
 * Stand-in for the installer framework's message lookup: a bundle text formatted with its
 * arguments.
 */
package com.installshield.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class LocalizedStringResolver {
    public static String resolve(String bundle, String key, Object[] args) {
        return MessageFormat.format(ResourceBundle.getBundle(bundle).getString(key), args);
    }
}
