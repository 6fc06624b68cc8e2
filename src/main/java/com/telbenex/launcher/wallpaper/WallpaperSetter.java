package com.telbenex.launcher.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cmcm.launcher.utils.logging.Logger2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sets the system wallpaper from a theme or a picked image and keeps it as the home screen's
 * cached wallpaper.
 */
public class WallpaperSetter {

    public static boolean setFromStream(Context context, boolean landscape, InputStream in, int currentPage,
                                        int pageCount, boolean invalidate, boolean canApply) {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        if (bitmap == null) {
            return false;
        }
        return setFromBitmap(context, bitmap, landscape, invalidate, canApply);
    }

    /**
     * @param canApply false only records the bitmap as the home screen's wallpaper
     */
    public static boolean setFromBitmap(Context context, Bitmap bitmap, boolean landscape, boolean invalidate,
                                        boolean canApply) {
        if (context == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        if (canApply) {
            try {
                android.app.WallpaperManager.getInstance(context).setBitmap(bitmap);
            } catch (IOException | RuntimeException e) {
                Logger2.warnWithThrowable("WallpaperSetter", "set wallpaper failed", e);
                return false;
            }
        }
        WallpaperCache.getInstance().put(bitmap);
        return true;
    }
}
