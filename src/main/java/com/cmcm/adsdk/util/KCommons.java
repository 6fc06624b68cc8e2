/*
 * Reads the screen's width and height in pixels from the display metrics of the given context's
 * resources.
 */
package com.cmcm.adsdk.util;

import android.content.Context;

/**
 * Screen facts of the device.
 */
public class KCommons {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
