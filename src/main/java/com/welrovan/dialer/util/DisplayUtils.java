/*
 * Converts dp and sp to pixels and reports the sizes of the screen, status bar and title bar. The
 * conversions and screen sizes use display metrics captured once, in a static initializer, from
 * the context held by DialerEnv. The bar heights read resources again on each call.
 */
package com.welrovan.dialer.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.welrovan.dialer.R;
import com.welrovan.dialer.country.DialerEnv;

public class DisplayUtils {

    /**
     * Starts as an empty DisplayMetrics, which the static block replaces. If that replacement
     * fails, the zero density makes dipToPx and spToPx return 0, and the screen sizes are 0.
     */
    private static DisplayMetrics displayMetrics = new DisplayMetrics();

    public static int dipToPx(float dip) {
        // The cast truncates: 1.5 dp at density 2.625 gives 3.9375, which is returned as 3.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
    }

    public static int spToPx(float sp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    static {
        try {
            // A NullPointerException here, such as when no context is set yet, is swallowed, and
            // the empty metrics stay in place.
            displayMetrics = DialerEnv.getInstance().getContext().getResources().getDisplayMetrics();
        } catch (NullPointerException e) {
        }
    }

    public static int getScreenWidth() {
        DisplayMetrics metrics = getDisplayMetrics();
        if (metrics == null) {
            return 0;
        }
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics metrics = getDisplayMetrics();
        if (metrics == null) {
            return 0;
        }
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = DialerEnv.getInstance().getContext().getResources();
        // Looks up the platform's own dimen resource by name. If it is not found, the id is 0 and
        // the method returns 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (id > 0) {
            statusBarHeight = DialerEnv.getInstance().getContext().getResources().getDimensionPixelSize(id);
        }
        return statusBarHeight;
    }

    public static int getTitleBarHeight() {
        return DialerEnv.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.dialer_title_bar_height);
    }
}
