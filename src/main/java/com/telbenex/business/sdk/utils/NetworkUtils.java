/*
 * Looks up the active network through ConnectivityManager and tells whether it is connected. A
 * missing service or network gives null, and null counts as not connected.
 */
package com.telbenex.business.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state.
 */
public class NetworkUtils {

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(NetworkInfo info) {
        return info != null && info.isConnected();
    }
}
