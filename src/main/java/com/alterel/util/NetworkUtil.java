/*
 * Classifies the device's active connection into the NETWORK_* codes. Both checks read the
 * ConnectivityManager's active network. A null context, a missing service or a failed lookup all
 * count as no network. Wi-Fi is decided before the mobile subtype is looked at, and
 * getRequestTotalTime returns a fixed value.
 */
package com.alterel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_MOBILE_OTHER = 5;

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo itself returns null when no network is active, and callers
            // treat that the same as a failure.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean IsNetworkAvailable(Context context) {
        NetworkInfo info = context == null ? null : getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * One of the NETWORK_* values.
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info = context == null ? null : getActiveNetworkInfo(context);
        // A network that exists but is still connecting counts as NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Only TYPE_WIFI is tested, so any other connected type, such as Ethernet, also goes
        // through the mobile subtype switch below.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                // For example, a connection on EDGE gives 2.
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                // For example, HSPA+ (NETWORK_TYPE_HSPAP) gives 3.
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            // Covers NETWORK_TYPE_UNKNOWN and radio types the table doesn't list, such as
            // NETWORK_TYPE_NR.
            default:
                return NETWORK_MOBILE_OTHER;
        }
    }

    /**
     * Milliseconds spent in requests, reported with the search data. No request of this build
     * is timed, so it is "0".
     */
    public static String getRequestTotalTime() {
        return "0";
    }
}
