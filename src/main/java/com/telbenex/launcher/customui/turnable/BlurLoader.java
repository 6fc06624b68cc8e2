/*
 * Downscales the current wallpaper by SCALE into a small bitmap on a new thread, box-blurs it in
 * two passes with RADIUS, and posts the result to the main thread through the shared Handler. The
 * latest BlurCallback sits in a volatile field that the posted task reads only on the main thread,
 * so a release() before that task runs silences it. A caller hears onBlurLoaded only when a bitmap
 * was made, and onComplete either way.
 */
package com.telbenex.launcher.customui.turnable;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.telbenex.launcher.LauncherApplication;

/**
 * Makes a blurred copy of the wallpaper off the main thread and hands it back on the main thread.
 */
public class BlurLoader {

    public interface BlurCallback {
        void onBlurLoaded(BitmapDrawable blurImage);

        void onComplete();
    }

    /**
     * Each small pixel stands for an 8×8 block of wallpaper, so the 4-pixel radius spans about 32
     * wallpaper pixels either way once the result is stretched back up.
     */
    private static final int SCALE = 8;
    private static final int RADIUS = 4;
    private final Resources resources;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Written by loadBlur and release on the caller's side and read by the posted task on the main
     * thread, hence volatile.
     */
    private volatile BlurCallback callback;
    /**
     * Read only where loadBlur starts, so turning it off does not stop a blur already running.
     */
    private boolean enabled = true;

    public BlurLoader(Resources resources) {
        this.resources = resources;
    }

    public static boolean isBlurEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void loadBlur(BlurCallback blurCallback) {
        if (!enabled || blurCallback == null) {
            return;
        }
        callback = blurCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap blurred = blurWallpaper();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Read once into a local so a release() cannot null it between the check
                        // and the two calls.
                        BlurCallback cb = callback;
                        if (cb == null) {
                            return;
                        }
                        // A null bitmap means the wallpaper could not be read or drawn; the caller
                        // still hears onComplete.
                        if (blurred != null) {
                            cb.onBlurLoaded(new BitmapDrawable(resources, blurred));
                        }
                        cb.onComplete();
                    }
                });
            }
        }, "BlurLoader").start();
    }

    /** Drops the pending callback; a blur still running is discarded. */
    public void release() {
        callback = null;
    }

    private Bitmap blurWallpaper() {
        Context context = LauncherApplication.getAppContext();
        Drawable wallpaper;
        try {
            // A runtime failure reading the wallpaper, such as a SecurityException, yields no blur
            // instead of ending the worker thread with an exception.
            wallpaper = WallpaperManager.getInstance(context).getDrawable();
        } catch (RuntimeException e) {
            return null;
        }
        if (wallpaper == null) {
            return null;
        }
        // Kept at least 1 because createBitmap rejects a zero size: a wallpaper 5 pixels wide
        // gives 5 / 8 = 0, raised to 1, while a 1080×1920 one gives 135×240.
        int w = Math.max(1, wallpaper.getIntrinsicWidth() / SCALE);
        int h = Math.max(1, wallpaper.getIntrinsicHeight() / SCALE);
        Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        // Bounds equal to the small bitmap's size make the drawable scale itself down as it draws.
        wallpaper.setBounds(0, 0, w, h);
        wallpaper.draw(canvas);
        return boxBlur(small, RADIUS);
    }

    /** A box blur, rows then columns. */
    static Bitmap boxBlur(Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Rows go from px into tmp, then columns from tmp back into px, so px holds the finished
        // image and each pixel averages up to a (2r+1)×(2r+1) = 9×9 block.
        blurPass(px, tmp, w, h, radius, true);
        blurPass(tmp, px, w, h, radius, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the line's ends and n counts what remains: at i = 0
                // with r = 4 only k = 0..4 are summed, so n = 5.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in 0..255 even though an opaque colour has
                    // the int's sign bit set.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each average is at most 255, so the four channels repack into their own bytes
                // without spilling into each other.
                int v = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    out[line * w + i] = v;
                } else {
                    out[i * w + line] = v;
                }
            }
        }
    }
}
