/*
 * Static helpers for the request layer: describing exceptions for error messages, normalising
 * locale codes, reading the time zone, app version and device identifier, and checking
 * connectivity. The methods keep no state of their own.
 */
package com.obsarel.weather.request.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.Locale;
import java.util.TimeZone;

public class CommonUtils2 {

    /**
     * Produces the simple class name followed by the message, for example "IOException timeout".
     * For a RuntimeException with a cause, it appends " caused by " plus the cause's name and
     * message. Causes of other exceptions are not appended, and a null exception yields an empty
     * string.
     */
    public static String describeException(Exception e) {
        if (e == null) return "";

        String desc = e.getClass().getSimpleName() + " " + e.getMessage();

        if (e instanceof RuntimeException) {
            Throwable t = ((RuntimeException) e).getCause();
            if (t != null) {
                desc += " caused by " + t.getClass().getSimpleName() + " " + t.getMessage();
            }
        }
        return desc;
    }

    /**
     * Keeps the caller's casing for the two accepted codes, so "zh_cn" comes back as "zh_cn". Any
     * other value, including null, becomes "EN_US".
     */
    public static String normalizeLocale(String locale) {
        if ("ZH_CN".equalsIgnoreCase(locale) || "ZH_TW".equalsIgnoreCase(locale)) {
            return locale;
        }
        return "EN_US";
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Returns an empty string when the package lookup throws NameNotFoundException.
     */
    public static String getAppVersion(Context context) {
        String versionName = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = formatVersionCode(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Splits a version code into four dotted parts. For 51234567: 51234567 / 10000000 = 5, 512 %
     * 100 = 12, 5123 % 10 = 3, and 51234567 % 10000 = 4567, giving "5.12.3.4567".
     */
    private static String formatVersionCode(int code) {
        return String.format(Locale.US, "%d.%d.%d.%d", code/10000000, code/100000%100, code/10000%10, code%10000);
    }

    /**
     * Checks mobile first, then Wi-Fi, and counts a connecting network as available. Any other
     * network type, or an exception during either lookup, falls through to false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) return false;

        try {
            NetworkInfo info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                NetworkInfo.State state = info.getState();
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Ignore any exception
        }

        try {
            NetworkInfo info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                NetworkInfo.State state = info.getState();
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Ignore any exception
        }

        return false;
    }

}
