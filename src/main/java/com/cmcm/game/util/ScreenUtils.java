/*
 * Maps a 350 x 250 design grid onto the device screen so layouts scale with screen width.
 * initScreenMetrics must run first to load pixel size and density; until then the width is 0 and
 * the density 1. The usable area is the screen width minus 5 dp on each side, with a height that
 * keeps the 350:250 ratio, and the scale, rect and layout helpers all convert design units through
 * it.
 */
package com.cmcm.game.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ScreenUtils {

    private static int screenWidth;

    private static int screenHeight;

    private static float density = 1;

    private static int designWidth = 350;

    private static int designHeight = 250;

    private static int sidePadding = 5;

    public static void initScreenMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        Log.e("den", "density--->" + density);
    }

    public static int getDesignWidth() {

        return designWidth;
    }

    public static int getDesignHeight() {
        return designHeight;
    }

    public static int getUsableWidth() {
        // Example: 1080 px wide at density 3 gives 1080 - dpToPx(10) = 1080 - 30 = 1050 px.
        return screenWidth - dpToPx(2 * sidePadding);
    }

    public static int getUsableHeight() {
        // Height follows the width, not the screen height: 1050 * 250 / 350 = 750 px.
        return getUsableWidth() * designHeight / designWidth;
    }

    public static int dpToPx(float input) {

        // Rounds half away from zero: 1.5 dp at density 1 gives 2, and -1.5 gives -2.
        return (int) (input * density + (input >= 0 ? 0.5F : -0.5F));
    }

    public static int scaleX(float in) {

        // With a 1050 px usable width, 35 design units become 1050 * 35 / 350 = 105 px, truncated
        // toward zero.
        return (int) (getUsableWidth() * in / designWidth);
    }

    public static int scaleY(float in) {

        return (int) (in * getUsableHeight() / designHeight);
    }

    public static Rect scaleRect(Rect in) {

        int left = in.left * getUsableWidth() / designWidth;
        int top = in.top * getUsableHeight() / designHeight;
        // Width and height are scaled on their own and added to the scaled origin, so truncation
        // can put the right edge a pixel away from a directly scaled in.right.
        int width = in.width() * getUsableWidth() / designWidth;
        int height = in.height() * getUsableHeight() / designHeight;

        return new Rect(left, top, left + width, top + height);
    }

    public static void layoutView(View view, float left, float top, float width, float height) {

        int l = (int) (left * getUsableWidth() / designWidth);
        int t = (int) (top * getUsableHeight() / designHeight);
        int w = (int) (width * getUsableWidth() / designWidth);
        int h = (int) (height * getUsableHeight() / designHeight);
        // Only these three LayoutParams types are updated; a view with any other params is left
        // unchanged.
        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.leftMargin = l;
            params.topMargin = t;
            // A negative design width or height keeps the current size, such as MATCH_PARENT or
            // WRAP_CONTENT, while the margins are still set.
            if (width >= 0)
                params.width = w;
            if (height >= 0)
                params.height = h;
            // Setting the params again makes the view request a new layout so the changed margins
            // take effect.
            view.setLayoutParams(params);
        } else if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.leftMargin = l;
            params.topMargin = t;
            if (width >= 0)
                params.width = w;
            if (height >= 0)
                params.height = h;
            view.setLayoutParams(params);
        } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.leftMargin = l;
            params.topMargin = t;
            if (width >= 0)
                params.width = w;
            if (height >= 0)
                params.height = h;
            view.setLayoutParams(params);
        }
    }
}
