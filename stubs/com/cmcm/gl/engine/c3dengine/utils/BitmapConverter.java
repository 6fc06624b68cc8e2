// Stand-in for the GL engine com.cmcm.gl (a renderer, not rebuilt): turns drawables into bitmaps.
package com.cmcm.gl.engine.c3dengine.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapConverter {

    private BitmapConverter() {
    }

    public static Bitmap fromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getBounds().width() > 0 ? drawable.getBounds().width()
                : drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getBounds().height() > 0 ? drawable.getBounds().height()
                : drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        android.graphics.Rect old = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }
}
