/*
 * Null-tolerant string checks: null counts as both empty and blank, and nullStrToEmpty turns null
 * into an empty string.
 */
package com.alterel.cover.data.message.impl;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Empty or only whitespace.
     */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * "true" or "false", either case.
     */
    public static boolean isBooleanStr(String s) {
        // Calling equalsIgnoreCase on the literal returns false for null, so null is not a boolean
        // string.
        return "true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s);
    }

    public static String nullStrToEmpty(Object o) {
        return o == null ? "" : o.toString();
    }
}
