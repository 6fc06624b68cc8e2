package com.telbenex.keyboard.commonutils;

/**
 * Argument checks shared by the keyboard modules.
 */
public final class CheckUtils {

    private CheckUtils() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
