package com.telbenex.launcher.charge.utils;

import android.content.Context;

/**
 * dp to pixels for the charging screen's views.
 */
public class DimenUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
