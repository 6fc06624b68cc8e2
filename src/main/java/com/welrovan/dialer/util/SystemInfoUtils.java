/*
 * Passes through system information from LauncherUtils and formats the screen size as width x
 * height, such as "1080x1920". It gives "0x0" when DisplayUtils holds empty metrics.
 */
package com.welrovan.dialer.util;

import android.content.Context;

import com.cmcm.launcher.utils.LauncherUtils;

public class SystemInfoUtils {
    public static String getSystemInfo(Context context) {
        return LauncherUtils.getSystemInfo(context);
    }

    public static String getScreenSizeString() {
        final int width = DisplayUtils.getScreenWidth();
        final int height = DisplayUtils.getScreenHeight();
        return String.format("%dx%d", width, height);
    }
}
