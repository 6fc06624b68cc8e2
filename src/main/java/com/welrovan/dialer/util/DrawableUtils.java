/*
 * Builds a solid-colour GradientDrawable with a 2 dp corner radius. The radius is converted to
 * pixels through DisplayUtils, so it depends on that class's metrics having loaded.
 */
package com.welrovan.dialer.util;

import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {

    public static GradientDrawable createRoundedColorDrawable(int color) {
        final float radius = DisplayUtils.dipToPx(2.0f);

        final GradientDrawable drwable = new GradientDrawable();
        drwable.setCornerRadius(radius);
        drwable.setColor(color);
        return drwable;
    }
}
