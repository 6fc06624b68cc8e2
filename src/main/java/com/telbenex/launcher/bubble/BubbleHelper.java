package com.telbenex.launcher.bubble;

import android.os.Build;

/**
 * The unread badges on icons (feature 1: missed calls and messages, read from the notifications).
 */
public final class BubbleHelper {
    public static final int FEATURE_UNREAD = 1;

    private BubbleHelper() {
    }

    /** The device can give the launcher the notifications the badges need (Android 4.3 on). */
    public static boolean isSupported(int feature) {
        return feature == FEATURE_UNREAD && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isFeatureEnabled(int feature) {
        return isSupported(feature);
    }
}
