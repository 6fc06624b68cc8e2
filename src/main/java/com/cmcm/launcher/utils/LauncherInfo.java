/*
 * Returns the device flag for a context by delegating to ScreenUtils.getFlag.
 */
package com.cmcm.launcher.utils;

import android.content.Context;

public class LauncherInfo {
    public static int getDeviceFlag(Context context) {
        return ScreenUtils.getFlag(context);
    }
}
