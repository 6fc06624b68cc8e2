/*
 * Static slot for one Context: setContext replaces it, and getContext returns null until it is
 * set.
 */
package com.telbenex.business.sdk;

import android.content.Context;

public class SdkContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        SdkContextHolder.context = context;
    }
}
