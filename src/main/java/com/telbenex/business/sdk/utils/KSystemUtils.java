/*
 * Caches the screen size from the given context in initSysSettings. Until then, or while a cached
 * value is 0, each getter reads DimenUtils' system metrics instead.
 */
package com.telbenex.business.sdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size, read once the SDK starts (initSysSettings) and on each call before that.
 */
public class KSystemUtils {

    private static int screenWidth;
    private static int screenHeight;

    public static void initSysSettings(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Each call overwrites the cache, so calling again after a rotation stores the new size.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int getScreenWidth() {
        return screenWidth > 0 ? screenWidth : DimenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return screenHeight > 0 ? screenHeight : DimenUtils.getScreenHeight();
    }
}
