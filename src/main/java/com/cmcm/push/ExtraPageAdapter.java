package com.cmcm.push;

/**
 * Number parsing of push message fields.
 */
public class ExtraPageAdapter {

    /**
     * The decimal number in text, or def when text is null or not a number.
     */
    public static long parseLong(String text, long def) {
        if (text == null) {
            return def;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
