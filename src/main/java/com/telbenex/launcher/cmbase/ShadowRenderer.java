/*
 * Gives a launcher icon a drop shadow: the icon, decoded from a resource or passed in, is redrawn
 * over a blurred, colored copy of its own shape in a slightly larger bitmap, and that bitmap is
 * set on the view. The shorter overloads default padding and radius to 2.
 */
package com.telbenex.launcher.cmbase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cmcm.gl.widget.GLImageView;

public class ShadowRenderer {
    public static void applyShadowResource(GLImageView iconView, int resId, int color) {
        applyShadowResource(iconView, resId, color, 2, 2);
    }

    public static void applyShadowResource(GLImageView iconView, int resId, int color, int padding, int radius) {
        Context context = iconView.getContext();
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), resId);
        applyShadow(iconView, icon, color, padding, radius);
    }


    public static void applyShadow(GLImageView iconView, Bitmap icon, int color) {
        applyShadow(iconView, icon, color, 2, 2);
    }

    /**
     * The given icon is recycled after drawing, so callers must not use it again. With padding 2,
     * a 48x48 icon gives a 50x50 result drawn at (1, 1).
     */
    public static void applyShadow(GLImageView iconView, Bitmap icon, int color, int padding, int radius) {
        int halfPadding = padding / 2;
        Bitmap alpha = icon.extractAlpha();
        Bitmap shadow = Bitmap.createBitmap(icon.getWidth() + padding, icon.getHeight() + padding, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(shadow);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setShadowLayer(radius, 0, padding, color);

        // The alpha mask is painted in the paint's color with the shadow layer offset down by
        // padding, and the icon is drawn over it at the same spot, so only the shadow shows around
        // its edges.
        canvas.drawBitmap(alpha, halfPadding, halfPadding, paint);
        canvas.drawBitmap(icon, halfPadding, halfPadding, null);
        icon.recycle();
        alpha.recycle();

        iconView.setImageBitmap(shadow);
    }
}
