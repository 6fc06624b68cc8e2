/*
 * Produces a small, blurred copy of the current wallpaper. blurWallpaper sizes a target from the
 * screen times SCALE. It takes a static wallpaper through WallpaperUtils, or for a live wallpaper
 * the center of its thumbnail. It scales that image to the target height and crops it to the
 * target size, then hands the result to BlurUtil.blur. createScaledWallpaper returns null when no
 * usable bitmap exists, and that null is passed on to the blur as is.
 */
package com.telbenex.launcher.extrascreen.extrapage.utils;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.alterel.ui.msgdistrub.util.BitmapUtil;
import com.telbenex.launcher.cmbase.WallpaperUtils;

public class WallpaperBitmapUtil {
    /**
     * Shrinks the screen size for the blur source. A 1080x1920 screen gives a 54x96 target.
     */
    static private float SCALE = 0.05f;

    /**
     * Return blurred, downscaled wallpaper
     */
    static Bitmap blurWallpaper(@NonNull Context context) {
        Bitmap bitmap = createBlurSource(context);
        return BlurUtil.blur(bitmap, 5, true);
    }

    private static WallpaperManager getWallpaperManager(@NonNull Context context) {
        return WallpaperManager.getInstance(context);
    }

    /**
     * A non-null WallpaperInfo means a live wallpaper is set.
     */
    static boolean isLiveWallpaper(@NonNull Context context) {
        return getWallpaperManager(context).getWallpaperInfo() != null;
    }

    public static Bitmap getWallpaperBitmap(@NonNull Context context) {
        Bitmap retBmp = null;
        if (!isLiveWallpaper(context)) {
            retBmp = WallpaperUtils.getWallpaperBitmap(getWallpaperManager(context));
        } else {
            WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();
            // A live wallpaper has no static bitmap here, so its thumbnail drawable is used
            // instead.
            Drawable dr = wallpaperInfo == null ? null : wallpaperInfo.loadThumbnail(context.getPackageManager());
            Bitmap bitmap = BitmapUtil.getBitmapFromDrawable(dr);

            if (bitmap != null) {
                retBmp = cropCenter(bitmap);
            }
        }

        return retBmp;
    }

    private static Bitmap createBlurSource(@NonNull Context context) {
        int width = (int) (getScreenWidth(context) * SCALE);
        int height = (int) (getScreenHeight(context) * SCALE);
        return createScaledWallpaper(context, width, height);
    }

    private static Bitmap createScaledWallpaper(@NonNull Context context, int width, int height) {
        Bitmap wallpaperBmp = getWallpaperBitmap(context);

        return wallpaperBmp == null || wallpaperBmp.isRecycled() ? null : scaleBitmap(wallpaperBmp, width, height);
    }

    private static int getScreenWidth(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static int getScreenHeight(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Scale wallpaper bitmap
     *
     * @param origin original bitmap
     * @param width  new bitmap request width
     * @param height new bitmap request height
     * @return scaled bitmap
     */
    private static Bitmap scaleBitmap(Bitmap origin, int width, int height) {
        if (origin == null || origin.isRecycled()) return null;
        int originWidth = origin.getWidth();
        int originHeight = origin.getHeight();
        // The scale comes from the height alone, so the width follows the aspect ratio. A
        // 2160x1920 source with a 54x96 target scales by 0.05 to 108x96 and is then cropped to
        // 54x96. The crop keeps the left part, starting at x 0.
        float scale = (float) height / originHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(origin, 0, 0, originWidth, originHeight, matrix, true);
        int resultWidth = result.getWidth();
        int resultHeight = result.getHeight();
        // Each crop side is capped at the scaled size, so a narrow source yields a bitmap narrower
        // than requested instead of reading past its edge.
        Bitmap retBitmap = Bitmap.createBitmap(result, 0, 0,
                width > resultWidth ? resultWidth : width,
                height > resultHeight ? resultHeight : height);

        // Bitmap.createBitmap can return its source unchanged when the crop covers all of it. The
        // intermediate bitmap is recycled only when a separate copy was made.
        if (retBitmap != result) {
            result.recycle();
        }

        return retBitmap;
    }

    private static Bitmap cropCenter(Bitmap bitmap) {
        if (null == bitmap || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Keeps the middle half in each dimension. A 400x800 thumbnail gives left 100, top 200 and
        // a 200x400 crop.
        int left = width / 4;
        int top = height / 4;
        int crop_width = width / 2;
        int crop_height = height / 2;

        return Bitmap.createBitmap(bitmap, left, top, crop_width, crop_height);
    }
}
