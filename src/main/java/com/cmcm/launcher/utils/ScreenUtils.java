/*
 * Reads the display size and density once and keeps them in static fields, with the short side
 * stored as the width and the long side as the height. init fills these fields from the window
 * manager, or from the context's resources when there is no window manager. Each size getter first
 * calls ensureInit, so the values are filled in on first use even if init was never called. Bar
 * heights come from the platform's own dimension resources. The storage helpers pick external
 * storage when it is mounted, and the app's private files folder otherwise.
 */
package com.cmcm.launcher.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/**
 * Screen metrics read once from the display by {@link #init}, bar heights, and the storage
 * folders the launcher writes to.
 */
public class ScreenUtils {
    /**
     * A width of 0 means the metrics have not been read yet; ensureInit uses this as its signal to
     * fill them in.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * These defaults are what getDensity and getDensityDpi would give before any metrics are read;
     * ensureInit normally replaces them first.
     */
    private static float density = 1f;
    private static int densityDpi = DisplayMetrics.DENSITY_DEFAULT;

    private ScreenUtils() {
    }

    /**
     * Can be called again, for example after a configuration change, and overwrites every field; a
     * null context leaves the previous values as they were.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        } else {
            // The context's resource metrics are the fallback when the window manager service is
            // not available.
            dm = context.getResources().getDisplayMetrics();
        }
        // Width is always the short side, as the launcher runs in portrait.
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        // Example: a 1920x1080 landscape reading stores width 1080 and height 1920, the same as a
        // portrait reading of that screen.
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        density = dm.density;
        densityDpi = dm.densityDpi;
    }

    /**
     * First tries the application context; if there is no context, or it gave a width of 0, falls
     * back to the system resource metrics so the getters still return a size.
     */
    private static void ensureInit() {
        if (screenWidth == 0 && AppContextHolder.getContext() != null) {
            init(AppContextHolder.getContext());
        }
        if (screenWidth == 0) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
            screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
            density = dm.density;
            densityDpi = dm.densityDpi;
        }
    }

    public static int getScreenWidth() {
        ensureInit();
        return screenWidth;
    }

    public static int getScreenHeight() {
        ensureInit();
        return screenHeight;
    }

    public static int getWidth() {
        return getScreenWidth();
    }

    public static int getHeight() {
        return getScreenHeight();
    }

    public static float getDensity() {
        ensureInit();
        return density;
    }

    public static int getDensityDpi() {
        ensureInit();
        return densityDpi;
    }

    /** The screen size as "widthxheight". */
    public static String getResolution() {
        // Example: a 1080 by 1920 screen gives "1080x1920".
        return getScreenWidth() + "x" + getScreenHeight();
    }

    private static int getDimen(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the platform has no dimension of that name, so the height
        // is then 0 rather than an exception.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return getDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getDimen(context, "navigation_bar_height");
    }

    public static int getBottomBarHeight(Context context) {
        return getNavigationBarHeight(context);
    }

    /** The navigation bar height. */
    public static int getFlag(Context context) {
        return getNavigationBarHeight(context);
    }

    /** Method tracing flags; 0 traces nothing. */
    public static int getDisplayFlag() {
        return 0;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The flags value 0 hides the keyboard unconditionally; nothing happens when there is
            // no input method service or no view.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The external storage root when it is mounted, else null. */
    public static String getExternalStoragePath(Context context) {
        // A read-only mount does not count as mounted here, so it also gives null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = Environment.getExternalStorageDirectory();
        return dir != null ? dir.getAbsolutePath() : null;
    }

    public static String getStoragePath(Context context) {
        return getExternalStoragePath(context);
    }

    public static String getPrimaryStoragePath(Context context) {
        return getExternalStoragePath(context);
    }

    public static String getSdCardPath(Context context) {
        return getExternalStoragePath(context);
    }

    /** The app's private files folder, used when there is no external storage. */
    public static String getInternalFilesPath(Context context) {
        File dir = context.getFilesDir();
        return dir != null ? dir.getAbsolutePath() : null;
    }

    public static String getInternalPath(Context context) {
        return getInternalFilesPath(context);
    }

    public static String getSecondaryStoragePath(Context context) {
        return getInternalFilesPath(context);
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    /** The app's own folder on external storage, else its private data folder. */
    public static String getAppDataDir(Context context) {
        // getExternalFilesDir returns null when external storage is not available, so the private
        // files folder is used instead.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir != null ? dir.getAbsolutePath() : null;
    }

    public static String getTracePath(Context context) {
        return getAppDataDir(context);
    }
}
