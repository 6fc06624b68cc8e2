/*
 * Compile-time debug switches, both false, plus a thin wrapper over Log.e.
 */
package com.alterel.base.crash.util.debug;

import android.util.Log;

public class DebugUtil {
    public static final boolean isSelfDebug = false;
    public static final boolean debug = isSelfDebug;

    public static void e(final String tag, final String message) {
        Log.e(tag, message);
    }

}
