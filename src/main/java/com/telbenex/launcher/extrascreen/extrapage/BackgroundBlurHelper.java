package com.telbenex.launcher.extrascreen.extrapage;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.telbenex.launcher.extrascreen.extrapage.utils.BlurUtil;
import com.telbenex.launcher.extrascreen.extrapage.utils.WallpaperBitmapUtil;

/**
 * The blurred wallpaper behind the card page and the Cortana screens.
 */
public class BackgroundBlurHelper {
    private static final float SCALE = 0.05f;

    /** Low-RAM devices get no blurred background. */
    public static boolean isBlurUnsupported(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null || am.isLowRamDevice();
    }

    /** The wallpaper scaled down and blurred, or null when there is no wallpaper bitmap. */
    public static Bitmap blur(Context context) {
        Bitmap wallpaper = WallpaperBitmapUtil.getWallpaperBitmap(context);
        if (wallpaper == null || wallpaper.isRecycled()) {
            return null;
        }
        int width = Math.max(1, (int) (context.getResources().getDisplayMetrics().widthPixels * SCALE));
        int height = Math.max(1, (int) (context.getResources().getDisplayMetrics().heightPixels * SCALE));
        return BlurUtil.blur(Bitmap.createScaledBitmap(wallpaper, width, height, true), 5, true);
    }
}
