package com.telbenex.keyboard.commonutils;

import android.util.Log;

/**
 * Debug logging of the keyboard modules.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
