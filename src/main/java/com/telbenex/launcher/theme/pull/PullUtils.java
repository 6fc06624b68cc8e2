/*
 * Static helpers for the theme-pull feature. They cover screen size and timestamp strings, an SDK
 * check, and thin getters and setters over PushPrefs for first launch and last pull times, current
 * and previous themes, and launch count. They also include AlarmManager helpers to schedule or
 * cancel a repeating service start. scheduleRepeatingService and cancelService build the same
 * Intent (class plus action) with request code 0, so cancel finds the PendingIntent that schedule
 * registered.
 */
package com.telbenex.launcher.theme.pull;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.cmcm.launcher.utils.ScreenUtils;
import com.telbenex.launcher.push.PushPrefs;
import com.telbenex.business.trendingwords.util.AppContextHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullUtils {
    public static String getScreenSize() {
        // ScreenUtils is initialised with the app context on every call before the sizes are read.
        // A 1080 by 1920 screen gives "1080x1920".
        ScreenUtils.init(AppContextHolder.getInstance().getContext());
        return new StringBuilder(String.valueOf(ScreenUtils.getScreenWidth())).append("x").append(String.valueOf(ScreenUtils.getScreenHeight())).toString();
    }

    public static String getTimestamp() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
        // uses the default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    public static boolean isJellyBeanOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ;
    }

    public static long getFirstLaunchTime(Context context) {
        return PushPrefs.getInstance(context).getFirstLaunchTime();
    }

    public static void setFirstLaunchTime(Context context, long value) {
        PushPrefs.getInstance(context).setFirstLaunchTime(value);
    }

    public static long getLastPullTime(Context context) {
        return PushPrefs.getInstance(context).getLastPullTime();
    }

    public static void setLastPullTime(Context context, long value) {
        PushPrefs.getInstance(context).setLastPullTime(value);
    }
    public static String getCurrentTheme(Context context) {
        return PushPrefs.getInstance(context).getCurrentTheme();
    }
    public static void setCurrentTheme(Context context, String value) {
        PushPrefs.getInstance(context).setCurrentTheme(value);
    }
    public static String getPreviousTheme(Context context) {
        return PushPrefs.getInstance(context).getPreviousTheme();
    }
    public static void setPreviousTheme(Context context, String value) {
        // Null is stored as an empty string.
        if (value == null) {
            value = "";
        }
        PushPrefs.getInstance(context).setPreviousTheme(value);
    }
    public static int getLaunchCount(Context context) { return PushPrefs.getInstance(context).getLaunchCount(); }
    public static void setLaunchCount(Context context, int value) {
        PushPrefs.getInstance(context).setLaunchCount(value);
    }

    public static void scheduleRepeatingService(Context context, int interval, Class<?> serviceClass, String actionId) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(actionId);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, so calling again with the same
        // class and action replaces the earlier alarm rather than adding a second one.
        PendingIntent pending = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME does not wake the device. The first trigger is now, and the interval is
        // in milliseconds.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), interval, pending);
    }

    public static void cancelService(Context context, Class<?> serviceClass, String actionId) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(actionId);
        PendingIntent pending = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Removes every alarm registered with a PendingIntent that matches this one.
        am.cancel(pending);
    }
}
