package com.telbenex.launcher.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Picture helpers of the launcher's screens.
 */
public class BitmapUtil {

    /**
     * A new picture of width x height holding the source's part at (x, y), in the given config;
     * parts outside the source stay transparent. The source is recycled when asked.
     */
    public static Bitmap cropBitmap(Bitmap source, int width, int height, int x, int y, Bitmap.Config config,
            boolean recycleSource) {
        Bitmap result = Bitmap.createBitmap(width, height, config);
        new Canvas(result).drawBitmap(source, new Rect(x, y, x + width, y + height), new Rect(0, 0, width, height), null);
        if (recycleSource) {
            source.recycle();
        }
        return result;
    }
}
