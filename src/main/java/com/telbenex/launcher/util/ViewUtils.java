/*
 * Static helpers for the launcher's views: backgrounds that keep their padding, a right-to-left
 * check, listener removal, the display's full size, and pulling down the notification shade
 * through reflection. It also holds one process-wide flag that records whether the system settings
 * were opened from the launcher: afterSettingsLaunched sets it and onActivityResume clears it.
 */
package com.telbenex.launcher.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.reflect.Method;

/**
 * View helpers of the launcher's screens.
 */
public final class ViewUtils {
    /** Set while the system settings opened from the launcher are in front. */
    private static boolean settingsLaunched;

    private ViewUtils() {
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        setBackgroundCompat(view, drawable);
    }

    /** The drawable becomes the view's background, keeping the view's padding. */
    public static void applyDrawable(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        // Setting a background can replace the view's padding with the drawable's own padding, so
        // all four sides are read first and put back afterwards.
        int l = view.getPaddingLeft();
        int t = view.getPaddingTop();
        int r = view.getPaddingRight();
        int b = view.getPaddingBottom();
        setBackgroundCompat(view, drawable);
        view.setPadding(l, t, r, b);
    }

    public static boolean isRtl(View view) {
        return view != null && view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view != null && listener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * getRealSize fills outSize with the full display size, system bars included; display must not
     * be null.
     */
    public static void getDisplaySize(Display display, Point outSize) {
        display.getRealSize(outSize);
    }

    /** Pulls the status bar's notification shade down. */
    @SuppressLint("WrongConstant")
    public static boolean expandNotificationBar(Context context) {
        try {
            Object service = context.getSystemService("statusbar");
            if (service == null) {
                return false;
            }
            // The method is looked up by name on the service object at run time. A missing method,
            // or any failure while calling it, lands in the catch and gives false, as does a null
            // service.
            Method expand = service.getClass().getMethod("expandNotificationsPanel");
            expand.invoke(service);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The launcher opened the system settings; onActivityResume of the settings panel clears it. */
    public static void afterSettingsLaunched(Context context) {
        settingsLaunched = true;
    }

    public static void onActivityResume(Activity activity) {
        settingsLaunched = false;
    }

    public static boolean isSettingsLaunched() {
        return settingsLaunched;
    }
}
