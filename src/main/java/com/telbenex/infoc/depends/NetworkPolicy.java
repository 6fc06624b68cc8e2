package com.telbenex.infoc.depends;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether reports may be sent now: a connection is needed, and one other than Wi-Fi only when
 * the caller allows it.
 */
public class NetworkPolicy {

    public static boolean check(boolean useOtherNetwork) {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return useOtherNetwork || info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
