/*
 * Converts dp to whole pixels and reads the screen size, all from the system display metrics.
 */
package com.telbenex.business.sdk.utils;

import android.content.res.Resources;

/**
 * Sizes on this device's screen.
 */
public class DimenUtils {

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at 1.5 is 4.5, which
        // gives 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
