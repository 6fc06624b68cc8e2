package com.cmcm.newssdk.util;

import android.content.Context;

/**
 * Facts of the app hosting the news SDK.
 */
public class AppInfo2 {

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }
}
