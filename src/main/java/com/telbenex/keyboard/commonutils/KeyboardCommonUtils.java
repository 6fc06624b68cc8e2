package com.telbenex.keyboard.commonutils;

import android.content.Context;

/**
 * Entry point of the keyboard common utilities.
 */
public final class KeyboardCommonUtils {

    private KeyboardCommonUtils() {
    }

    public static void init(Context context) {
        ContextHolder.getInstance().setContext(context);
    }
}
