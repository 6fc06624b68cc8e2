/*
 * Pixel helpers: gray averaging over a bitmap region, a reflective decode-option toggle, and
 * turning a Drawable into a standalone Bitmap. averageGray splits a region into square blocks and
 * averages the block means from directGetAverageGray, which weights each pixel through toGray.
 * Both Drawable methods follow one flow: reuse a BitmapDrawable's bitmap or render another
 * drawable at its intrinsic size, then return a copy or a rescaled bitmap.
 */
package com.alterel.ui.msgdistrub.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

public final class BitmapUtil {

    /**
     * Plain mean of toGray over the width*height pixels read in one getPixels call. Width and
     * height must be positive, because an empty region divides by zero.
     */
    private static int directGetAverageGray(Bitmap bitmap, int x, int y, int width, int height) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, x, y, width, height);
        long totalGray = 0;

        for (int color : pixels) {
            totalGray += toGray(color);
        }
        return (int) (totalGray / pixels.length);
    }

    // Average gray of the region, read in blocks of stepX by stepX; each block's gray is stored in grays while it has room
    public static int averageGray(Bitmap bitmap, int x0, int y0, int x1, int y1, int stepX, int[] grays) {
        // Block count: a 10x5 region with step 4 gives ceil(2.5)*ceil(1.25) = 3*2 = 6 blocks.
        // stepX must be positive, or the loops never advance.
        int totalStep = (int) Math.ceil((x1 - x0) / (stepX * 1.f)) * (int) Math.ceil((y1 - y0) / (stepX * 1.f));
        long totalGray = 0;
        int step = 0;
        // Each step is a full stepX except the last row or column, which shrinks to fit: widths 4,
        // 4 and 2 in the example. Every block weighs the same in the result, however small it is.
        for (int y = y0; y < y1; y += Math.min(stepX, y1 - y)) {
            for (int x = x0; x < x1; x += Math.min(stepX, x1 - x)) {
                int currentStepHeight = Math.min(stepX, y1 - y);
                int currentStepWidth = Math.min(stepX, x1 - x);
                int gray = directGetAverageGray(bitmap, x, y, currentStepWidth, currentStepHeight);
                // grays is filled row by row. Blocks beyond its length still count toward the
                // total.
                if (grays != null && grays.length > step) {
                    grays[step++] = gray;
                }
                totalGray += gray;
            }
        }
        return (int) (totalGray / (double) totalStep);
    }

    public static int toGray(int color) {
        // Near-equal weights of red, green and blue, with alpha ignored. Pure red 0xFFFF0000 gives
        // 0.33*255 = 84.15, truncated to 84.
        return (int) (0.33 * ((color >> 16) & 0xFF) + 0.34 * ((color >> 8) & 0xFF) + 0.33 * (color & 0xFF));
    }

    public static void tryEnableNativeDecodeOption(BitmapFactory.Options option) {
        try {
            // The public field is looked up by reflection. Where it does not exist, the exception
            // is swallowed and the options stay as they were.
            Field field = BitmapFactory.Options.class.getField("inNativeAlloc");
            field.setBoolean(option, true);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 将Drawable转化为Bitmap
     * 
     * @param drawable
     * @return Bitmap
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null)
            return null;
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        Bitmap tmpBitmap = null;
        // A BitmapDrawable's own bitmap is used even when the intrinsic size is not positive; any
        // other drawable needs a positive size to be rendered.
        if (drawable instanceof BitmapDrawable) {
            tmpBitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            if (intrinsicWidth <= 0 || intrinsicHeight <= 0)
                return null;
            // Opaque drawables get RGB_565; anything else gets ARGB_8888, which keeps alpha.
            tmpBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(tmpBitmap);
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            drawable.draw(canvas);
        }
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            // A matching size returns an immutable copy, so the caller never holds the drawable's
            // own bitmap, and a null config yields null. Any other size is scaled to the intrinsic
            // size.
            if ((tmpBitmap.getWidth() == intrinsicWidth && tmpBitmap.getHeight() == intrinsicHeight) || (intrinsicWidth == 0 && intrinsicHeight == 0)) {
                if (tmpBitmap.getConfig() != null)
                    return tmpBitmap.copy(tmpBitmap.getConfig(), false);
                return null;
            }
            return Bitmap.createScaledBitmap(tmpBitmap, intrinsicWidth, intrinsicHeight, false);
        } else {
            return null;
        }
    }

    public static Bitmap get565BitmapFromDrawable(Drawable drawable) {

        if (drawable == null)
            return null;

        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        Bitmap tmpBitmap = null;
        if (drawable instanceof BitmapDrawable) {
            tmpBitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            if (intrinsicWidth <= 0 || intrinsicHeight <= 0)
                return null;
            // Unlike getBitmapFromDrawable, a rendered drawable here always uses RGB_565, which
            // drops alpha.
            tmpBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(tmpBitmap);
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            drawable.draw(canvas);
        }
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            if ((tmpBitmap.getWidth() == intrinsicWidth && tmpBitmap.getHeight() == intrinsicHeight) || (intrinsicWidth == 0 && intrinsicHeight == 0)) {
                return tmpBitmap.copy(tmpBitmap.getConfig(), false);
            }
            return Bitmap.createScaledBitmap(tmpBitmap, intrinsicWidth, intrinsicHeight,
                    false);
        } else {
            return null;
        }
    }

}
