// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): the 3-D engine's units; one unit is one pixel here.
package com.cmcm.gl.engine.c3dengine.util;

import android.content.res.Resources;

public final class Units {

    public static float density = Resources.getSystem().getDisplayMetrics().density;
    /** The scale of the engine's design sizes on this screen (its density). */
    public static float scale = density;
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    private Units() {
    }

    /** Density-independent pixels to units. */
    public static float dp(float dp) {
        return dp * density;
    }

    public static float dpToPx(float dp) {
        return dp * density;
    }

    public static float toPixels(float dp) {
        return dp * density;
    }

    /** A design size to units. */
    public static float scaled(float size) {
        return size * scale;
    }

    /** Pixels to units. */
    public static float pixels(float px) {
        return px;
    }
}
