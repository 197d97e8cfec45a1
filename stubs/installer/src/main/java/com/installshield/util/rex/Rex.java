/*
 * Stand-in for the installer framework's pattern matcher: the pattern must match the whole
 * text; text in double quotes is literal, the rest is a Java regular expression.
 */
package com.installshield.util.rex;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Rex {
    public static boolean matches(String text, String pattern) throws RegExprSyntaxException {
        String[] parts = pattern.split("\"", -1);
        if (parts.length % 2 == 0)
            throw new RegExprSyntaxException("unbalanced quote in " + pattern);
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < parts.length; i++)
            regex.append(i % 2 == 1 ? Pattern.quote(parts[i]) : parts[i]);
        try {
            return Pattern.matches(regex.toString(), text);
        } catch (PatternSyntaxException e) {
            throw new RegExprSyntaxException(e.getMessage());
        }
    }
}
