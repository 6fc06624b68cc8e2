/*
 * Builds drop-shadowed icons. A resource is decoded, its alpha mask is painted with a colored
 * shadow layer onto a slightly larger bitmap, and the original image is drawn on top.
 */
package com.telbenex.launcher.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ShadowBitmapUtils {

    public static Bitmap createShadowedIcon(Context context, int resId, int color) {
        // Uses the default blur radius of 2 and a downward shadow offset of 2 pixels.
        return decodeShadowedIcon(context, resId, color, 2, 2);
    }

    public static Bitmap decodeShadowedIcon(Context context, int resId, int color,
                                            int radius, int offset) {
        return addShadow(BitmapFactory.decodeResource(context.getResources(), resId), color,
                radius, offset);
    }

    /**
     * Takes ownership of src and recycles it on success, so callers must not use it afterwards.
     * Any Throwable yields null, such as the failure from a null src after a failed decode or an
     * out-of-memory error.
     */
    public static Bitmap addShadow(Bitmap src, int color, int radius, int offset) {
        try {
            // The output grows by radius in each dimension and the image is inset by half of it: a
            // 48x48 source with radius 2 gives 50x50 drawn at (1, 1). Radius 3 gives 51x51, still
            // at (1, 1).
            int requestedHalfSize = (radius) / 2;

            Bitmap extractedAlpha = src.extractAlpha();
            Bitmap dest = Bitmap.createBitmap(src.getWidth() + radius, src.getHeight() + radius,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dest);

            Paint paint = new Paint();
            paint.setColor(color);
            paint.setShadowLayer(radius, 0f, offset, color);

            // The mask draw carries the shadow. Drawing src afterwards with no paint keeps the
            // icon's own colors over the tinted mask.
            canvas.drawBitmap(extractedAlpha, requestedHalfSize, requestedHalfSize, paint);
            canvas.drawBitmap(src, requestedHalfSize, requestedHalfSize, null);

            src.recycle();
            extractedAlpha.recycle();
            return dest;
        } catch (Throwable e) {
            return null;
        }
    }
}
