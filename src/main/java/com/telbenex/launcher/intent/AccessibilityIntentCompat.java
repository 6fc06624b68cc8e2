package com.telbenex.launcher.intent;

import android.os.Build;

/**
 * Whether the system Settings can open one accessibility service's own toggle page (its fragment exists from
 * Android 4.1); older systems only have the list of all services.
 */
public class AccessibilityIntentCompat {

    public static boolean supportsServicePage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
