package com.telbenex.launcher.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.constants.BuildConfig;

import java.nio.charset.Charset;

/**
 * What differs between the launcher's brands (the launcher and its "Black Future" edition, built under another
 * package) and devices: the status bar, tablets, how the menu darkens the home screen.
 */
public final class BrandUtils {
    private BrandUtils() {
    }

    /** The holder's context, or the application's while LauncherApplication.onCreate runs before the holder's init. */
    private static Context context() {
        Context context = LauncherHolder.getInstance().getContext();
        return context != null ? context : LauncherApplication.getAppContext();
    }

    /** The "Black Future" edition: any build under another package than the launcher's own. */
    public static boolean isBlackFuture() {
        Context context = context();
        return context != null && !BuildConfig.LAUNCHER_PACKAGE_NAME.equals(context.getPackageName());
    }

    public static boolean isAlternateBrand() {
        return isBlackFuture();
    }

    public static String getProcessName() {
        Context context = context();
        return context == null ? "" : InstallUtils.getCurrentProcessName(context);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isTablet() {
        Context context = context();
        return context != null && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** A device with little memory fades the home screen behind the menu instead of blurring it. */
    public static boolean useAlphaInsteadOfBlur() {
        Context context = context();
        ActivityManager am = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /** The dark edition darkens the home screen behind the menu. */
    public static boolean useDimOverlay() {
        return isBlackFuture();
    }

    public static void setViewBackground(View view, Drawable drawable) {
        ViewUtils.setBackgroundCompat(view, drawable);
    }

    /** The screen draws under a translucent status bar, with the given window flags. */
    public static void setupWindow(Activity activity, int flags) {
        Window window = activity.getWindow();
        window.addFlags(flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** The content keeps clear of the status bar that the window draws under. */
    public static void setupContentView(View view) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setStatusBarVisible(Window window, boolean visible) {
        if (visible) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void reportLogoClick(int source) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_logo_click", "source", String.valueOf(source));
    }

    /** Milliseconds since the launcher was first installed. */
    public static long getInstallDuration() {
        Context context = context();
        try {
            long first = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return System.currentTimeMillis() - first;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Free bytes of the data partition. */
    public static long getFreeSpace(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    /** A config the server sends base64-encoded, as text; null when it isn't base64. */
    public static String decode(String raw) {
        try {
            return new String(Base64.decode(raw, Base64.DEFAULT), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
