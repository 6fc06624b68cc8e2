/*
 * Decides whether the current wallpaper counts as dark or light and keeps launcher-wide shadow
 * colors and an accent color in matching static fields. refreshWallpaperDark reads the wallpaper
 * through a soft-referenced drawable cache, lets ColorExtractor measure its colors, and calls
 * setWallpaperDark, which swaps the four shadow colors when the flag changes. A live wallpaper
 * skips the color pass and counts as not dark. ShadowStyle holds fixed shadow parameters that
 * resetShadows scales once by the screen density.
 */
package com.telbenex.launcher.cmbase;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.cmcm.launcher.utils.LauncherUtils;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.launcher.cmbase.util.ColorExtractor;

import java.lang.ref.SoftReference;
import java.util.concurrent.Callable;

public class WallpaperUtils {

    /**
     * Set by the first refreshWallpaperDark call and cleared only by reset(), so after one
     * computation later calls replay lastResult instead of reading the wallpaper again.
     */
    private static boolean isComputing = false;
    /**
     * Result of the last computation; refreshWallpaperDark hands out true once and then clears it.
     */
    private static boolean lastResult = false;

    public static void reset() {
        isComputing = false;
        lastResult = false;
    }

    /**
     * Returns true only when this call changed isDarkWallpaper, as reported by setWallpaperDark,
     * not the darkness itself. It is synchronized so two callers cannot both start a computation.
     */
    public synchronized static boolean refreshWallpaperDark(Context context) {
        boolean rtn = false;

        if (isComputing) {
            // only return true once, then reset to false
            if (lastResult) {
                lastResult = false;
                return true;
            }

            return lastResult;
        }

        isComputing = true;
        WallpaperManager manager = WallpaperManager.getInstance(context);
        // A live wallpaper has a WallpaperInfo, and its image is never loaded here.
        if (hasLiveWallpaper(manager)) {
            // live wallpaper is considered as non-dark
            rtn = setWallpaperDark(false);
        } else {
            // the static wallpaper
            BitmapDrawable wallpaperDrawable = loadWallpaperDrawable(manager);
            if (null != wallpaperDrawable) {
                Bitmap bmp = wallpaperDrawable.getBitmap();
                // A recycled bitmap is left alone: the flag and the accent color are not touched.
                if (!bmp.isRecycled()) {
                    float[] colorInfo = ColorExtractor.getAverageColorInfo(bmp);
                    if (colorInfo != null) {
                        // The flag takes the isLightColorInfo result, so a wallpaper judged light
                        // sets isDarkWallpaper and with it the translucent black shadow colors.
                        rtn = setWallpaperDark(ColorExtractor.isLightColorInfo(colorInfo));

                        // [1] accent color
                        if (colorInfo.length >= 3) {
                            // we got a dominant color
                            int color = (int) colorInfo[2];
                            // Only the three-entry result carries the dominant color from
                            // ColorExtractor; its two-entry fallback {0, 1} does not reach this
                            // branch.
                            float[] hsv = new float[3];
                            Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);

                            // ensure the color is lighter
                            hsv[2] = Math.min(1.0f, hsv[2] + 0.15f);
                            // Brightness is raised by 0.15 and capped at 1, so a value of 0.9
                            // becomes 1.0; hue and saturation stay, and the result is opaque.
                            accentColor = Color.HSVToColor(255, hsv);
                        } else {
                            // fallback color
                            float[] hsv = new float[3];
                            Color.RGBToHSV(0xFFFF0000, 0xFF00FF00, 0xFF0000FF, hsv);
                            hsv[2] = Math.min(1.0f, hsv[2] + 0.15f);
                            accentColor = Color.HSVToColor(0, hsv);
                        }
                    } else {
                        // Without color info, clearing isComputing lets the next call try again.
                        reset();
                    }
                }

            }

            // Drops the manager's own loaded copy once colors are read; the drawable may still be
            // held by the soft cache.
            manager.forgetLoadedWallpaper();
        }

        // Stored so that calls made while isComputing is set can replay it.
        lastResult = rtn;
        return rtn;
    }

    /**
     * Whether a live wallpaper is set, which BalloonSwitcher checks (with the theme) before it
     * shows or hides the balloon.
     */
    public static boolean isWallpaperDark(Context context) {
        return hasLiveWallpaper(WallpaperManager.getInstance(context));
    }

    /**
     * Only a change updates the shadow colors and returns true; setting the same value again
     * returns false and leaves them. True picks translucent black shadows, false picks opaque
     * white.
     */
    public static boolean setWallpaperDark(boolean value) {
        if (value != isDarkWallpaper) {
            isDarkWallpaper = value;

            if (value) {
                titleShadowColor = 0xb3000000;
                iconShadowColor = 0x99000000;
                folderShadowColor = 0x99000000;
                labelShadowColor = 0x99000000;
            } else {
                titleShadowColor = 0xffffffff;
                iconShadowColor = 0xffffffff;
                folderShadowColor = 0xffffffff;
                labelShadowColor = 0xffffffff;
            }

            return true;
        }

        return false;
    }

    /**
     * The garbage collector may clear this reference under memory pressure, and the next load then
     * reads the wallpaper again. Guarded by lock.
     */
    private static SoftReference<BitmapDrawable> cachedWallpaperDrawable;
    private static Object lock = new Object();

    private static boolean hasLiveWallpaper(WallpaperManager manager) {
        return manager.getWallpaperInfo() != null;
    }

    public static void clearCache() {
        synchronized (lock) {
            cachedWallpaperDrawable = null;
        }
    }

    public static BitmapDrawable loadWallpaperDrawable(WallpaperManager manager) {
        return loadWallpaperDrawable(manager, true);
    }

    /**
     * A cached drawable is reused only while its bitmap exists and is not recycled. The wallpaper
     * is read outside the lock, so two threads can load at once, and the later one's drawable
     * replaces the cache. Returns null when the read fails.
     */
    public static BitmapDrawable loadWallpaperDrawable(WallpaperManager manager, boolean isGetDrawable) {
        synchronized (lock) {
            // if cached before
            if (cachedWallpaperDrawable != null && cachedWallpaperDrawable.get() != null) {
                Bitmap bmp = cachedWallpaperDrawable.get().getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    return cachedWallpaperDrawable.get();
                }
            }
        }

        BitmapDrawable wallpaperDrawable = null;
        // get wallpaper using getDrawable OR peekDrawable
        wallpaperDrawable = (isGetDrawable) ? getDrawable(manager) : peekDrawable(manager);

        if (wallpaperDrawable == null) {
            return null;
        }

        // The manager's copy is released because the cache now holds the drawable.
        manager.forgetLoadedWallpaper();

        synchronized (lock) {
            cachedWallpaperDrawable = new SoftReference<BitmapDrawable>(wallpaperDrawable);
            return cachedWallpaperDrawable.get();
        }
    }

    /**
     * Any failure of the direct read, including a wallpaper drawable that is not a BitmapDrawable,
     * leads to one retry through ThreadUtils.runCallable, which yields null if it fails again.
     */
    public static BitmapDrawable getDrawable(final WallpaperManager manager) {
        BitmapDrawable wallpaperDrawable = null;
        try {
            wallpaperDrawable = (BitmapDrawable) manager.getDrawable();
        } catch (Exception e) {
            wallpaperDrawable = ThreadUtils.runCallable(new Callable<BitmapDrawable>() {
                @Override
                public BitmapDrawable call() {
                    try {
                        return (BitmapDrawable) manager.getDrawable();
                    } catch (Exception e) {
                        return null;
                    }
                }
            });
        }
        return wallpaperDrawable;
    }

    /**
     * Uses the same retry as getDrawable, built on peekDrawable.
     */
    public static BitmapDrawable peekDrawable(final WallpaperManager manager) {
        BitmapDrawable wallpaperDrawable = null;
        try {
            wallpaperDrawable = (BitmapDrawable) manager.peekDrawable();
        } catch (Exception e) {
            wallpaperDrawable = ThreadUtils.runCallable(new Callable<BitmapDrawable>() {
                @Override
                public BitmapDrawable call() {
                    try {
                        return (BitmapDrawable) manager.peekDrawable();
                    } catch (Exception e) {
                        return null;
                    }
                }
            });
        }

        return wallpaperDrawable;
    }

    public static Bitmap getWallpaperBitmap(WallpaperManager manager) {
        return getWallpaperBitmap(manager, true);
    }

    /**
     * Returns the bitmap of the cached or freshly loaded drawable, or null when no drawable could
     * be read.
     */
    public static Bitmap getWallpaperBitmap(WallpaperManager manager, boolean isGetDrawable) {
        BitmapDrawable wallpaperDrawable = loadWallpaperDrawable(manager, isGetDrawable);

        if (null == wallpaperDrawable) {
            return null;
        }

        return wallpaperDrawable.getBitmap();
    }

    // ---------- STATIC, USE WITH CARE ---------- //
    // ---------- 静态结构，务必谨慎使用 ---------- //
    public static boolean isDarkWallpaper = false;

    /**
     * These shadow colors start as opaque white, matching isDarkWallpaper false, and change only
     * through setWallpaperDark.
     */
    public static int titleShadowColor = 0xffffffff;
    public static int iconShadowColor = 0xffffffff;
    public static int folderShadowColor = 0xffffffff;
    public static int labelShadowColor = 0xffffffff;
    /**
     * Set by refreshWallpaperDark from the wallpaper's colors; 0 until then.
     */
    public static int accentColor = 0;

    /**
     * Holds shadow values in units that applyDensity multiplies by the screen density.
     */
    public static class ShadowStyle {
        ShadowStyle(float r, float ox, float oy, int c) {
            radius = r;
            offsetX = ox;
            offsetY = oy;
            color = c;
        }
        public float radius, offsetX, offsetY;
        public int color;

        private boolean applied = false;
        /**
         * Runs once per instance; later calls return at once, so repeated resetShadows calls do
         * not scale again. With density 3, titleShadow becomes radius 6 and offsetY 3.6; the
         * radius is capped at 25, so iconShadow at density 5 gets 25 rather than 30.
         */
        synchronized void applyDensity() {
            if (applied) return;
            applied = true;
            float factor = LauncherUtils.getDensity();
            radius = Math.min(radius * factor, 25f);
            offsetX *= factor;
            offsetY *= factor;
        }
    };
    public final static ShadowStyle titleShadow = new ShadowStyle(2, 0, 1.2f, 0x99000000);
    public final static ShadowStyle iconShadow = new ShadowStyle(6, 0, 1.5f, 0x99000000);
    public final static ShadowStyle badgeShadow = new ShadowStyle(2, 0, 2, 0x66000000);
    public final static ShadowStyle dockShadow = new ShadowStyle(4, 0, 2, 0x33000000);

    /**
     * Scales the title, icon and badge styles; calling it again changes nothing.
     */
    public static void resetShadows() {
        titleShadow.applyDensity();
        iconShadow.applyDensity();
        badgeShadow.applyDensity();
    }
    // ------------------------------------------- //
    // ------ END OF STATIC, USE WITH CARE ------- //
    // ---- 静态结构结束，务必谨慎使用 ---- //
}
