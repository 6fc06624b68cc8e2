package com.telbenex.launcher.cmbase.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.AlarmClock;

import com.telbenex.launcher.intent.SafeActivityStarter;

/**
 * The device's clock app, which a tap on the clock widget opens.
 */
public class ClockAppHelper {

    /** The package of an app that shows the alarms, or null when there is none. */
    public static String findClockPackage(Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS), 0);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }

    /** The system's alarms screen. */
    public static void openDefaultClock(Context context) {
        SafeActivityStarter.startActivitySafely(context,
                new Intent(AlarmClock.ACTION_SHOW_ALARMS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openClock(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            openDefaultClock(context);
        } else {
            SafeActivityStarter.startActivitySafely(context, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
