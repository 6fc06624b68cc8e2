package com.welrovan.dialer.dialpad;

/**
 * Reduces typed keypad text to the characters a search matches on.
 */
public class DialpadFormatter {
    /**
     * Keeps digits, '+', '*' and '#'.
     */
    public static final int DEFAULT_MODE = 0;
    /**
     * Keeps digits only.
     */
    public static final int DIGITS_MODE = 1;

    public static String format(String query, int mode) {
        if (query == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(query.length());
        for (int i = 0; i < query.length(); i++) {
            char ch = query.charAt(i);
            if ((ch >= '0' && ch <= '9') || (mode == DEFAULT_MODE && (ch == '+' || ch == '*' || ch == '#'))) {
                out.append(ch);
            }
        }
        return out.toString();
    }
}
