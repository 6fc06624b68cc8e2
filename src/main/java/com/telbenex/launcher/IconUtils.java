/*
 * Turns any drawable into a square ARGB bitmap whose side is the launcher's current icon size. The
 * drawable is fitted inside with its aspect kept and is centred. The size comes from DensityScaler
 * on every call; the scale passed to applyIconScale is only stored and read back through
 * getIconScale.
 */
package com.telbenex.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Makes app icons of one size: any drawable is drawn into a square bitmap of the icon size, keeping its aspect.
 */
public final class IconUtils {
    private static float iconScale = 1f;

    private IconUtils() {
    }

    public static int getIconSize() {
        return DensityScaler.getInstance().getIconSize();
    }

    /** The user's icon size changed: icons made from now on take the new scale. */
    public static void applyIconScale(float scale) {
        iconScale = scale;
    }

    public static float getIconScale() {
        return iconScale;
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return IconDrawableUtils.createIconDrawable(bitmap);
    }

    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        if (icon == null) {
            return null;
        }
        int size = getIconSize();
        // Null is also returned while no icon size is known, as it is for a null drawable.
        if (size <= 0) {
            return null;
        }
        int width = icon.getIntrinsicWidth();
        int height = icon.getIntrinsicHeight();
        // For a bitmap drawable, the bitmap's pixel size sets the aspect instead of the intrinsic
        // size.
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
            Bitmap b = ((BitmapDrawable) icon).getBitmap();
            width = b.getWidth();
            height = b.getHeight();
        }
        int w = size;
        int h = size;
        // Example: size 96 with a 200 by 100 icon gives ratio 2, so h is 48 and the icon is drawn
        // at left 0, top 24. A square drawable, or one without a size, fills the whole square.
        if (width > 0 && height > 0 && width != height) {
            float ratio = (float) width / height;
            if (width > height) {
                h = (int) (size / ratio);
            } else {
                w = (int) (size * ratio);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect old = new Rect(icon.getBounds());
        int left = (size - w) / 2;
        int top = (size - h) / 2;
        icon.setBounds(left, top, left + w, top + h);
        icon.draw(canvas);
        // The drawable's own bounds are put back, so a drawable used elsewhere keeps its size.
        icon.setBounds(old);
        canvas.setBitmap(null);
        return bitmap;
    }
}
