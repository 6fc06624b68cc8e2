package com.cmcm.launcher.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The name the notification channels show in the system settings: the app's label.
 */
public class ChannelNameUtils {
    private ChannelNameUtils() {
    }

    public static String getChannelName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label != null ? label.toString() : context.getPackageName();
    }
}
