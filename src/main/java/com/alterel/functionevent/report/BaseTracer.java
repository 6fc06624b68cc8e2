/*
 * Static helpers for tracing that convert byte counts to rounded sizes and look up a system
 * property with fallbacks.
 */
package com.alterel.functionevent.report;

import android.os.Build;
import android.text.TextUtils;

import com.alterel.util.SystemProperties;

public abstract class BaseTracer {
    /**
     * The division is done in float and rounded to the nearest unit: 1572864 bytes is 1.5, which
     * rounds to 2.
     */
    public static int M(long bytes) {
        return Math.round(bytes / (1024F * 1024F));
    }

    public static long K(long bytes) {
        return Math.round(bytes / (1024F));
    }

    /**
     * An empty property falls back to the device model, and then to the given default if the model
     * is also empty.
     */
    public static String SP2(String name, String deftime) {
        String ret = SystemProperties.get(name);
        if (TextUtils.isEmpty(ret)) {
            ret = Build.MODEL;
        }
        if (TextUtils.isEmpty(ret)) {
            ret = deftime;
        }
        return ret;

    }
}
