package com.telbenex.launcher;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Wraps icon bitmaps as drawables of the icon size.
 */
public class IconDrawableUtils {
    public static Drawable createIconDrawable(Bitmap icon) {
        return icon == null ? null : new IconDrawable(icon);
    }
}
