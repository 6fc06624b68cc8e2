/*
 * Thin wrappers over android.util.Log that print only when the static enabled flag is true. The
 * flag starts false, so every call stays silent until some code sets it.
 */
package com.cmcm.newssdk.util;

import android.util.Log;

public class DebugLog {

    public static final String TAG = "b";
    public static boolean enabled = false;

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void logErrorWithCause(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.e(tag, msg, tr);
        }
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
