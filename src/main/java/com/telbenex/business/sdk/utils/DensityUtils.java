/*
 * Scales dp to pixels by the system display density without rounding, so 10 dp at 2.5 is 25.0.
 */
package com.telbenex.business.sdk.utils;

import android.content.res.Resources;

/**
 * Density-independent sizes in pixels.
 */
public class DensityUtils {

    public static float dp(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
