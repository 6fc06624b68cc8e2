package com.alterel.util;

import android.os.Build;

public class DeviceUtils {

    /**
     * The locker and the notification cleaner need a notification listener (Android 4.3 on).
     */
    public static boolean canSupportLocker() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Chromium's WebView on Android 5.x crashes when its cache directory is missing.
     */
    public static boolean needhandleChromiumCrash() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1;
    }
}
