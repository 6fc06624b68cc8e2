package com.cmcm.orion.picks.loader.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.orion.adsdk.OrionSdk;

/**
 * How reports and ad requests are sent (timeouts), and the SDK's settings and stored numbers
 * (preferences "orion_sdk").
 */
public final class ReportConfig {

    public static final String KEY_SERVER = "server";

    private static final ReportConfig DEFAULT = new ReportConfig(10000, 10000);

    public final int connectTimeout;
    public final int readTimeout;

    public ReportConfig(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public static ReportConfig getDefault() {
        return DEFAULT;
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    /** The ad server (setting "server", ending with "/"), null when none is set. */
    public static String getServer() {
        return prefs().getString(KEY_SERVER, null);
    }

    static SharedPreferences prefs() {
        return OrionSdk.getContext().getSharedPreferences(OrionSdk.PREFS, Context.MODE_PRIVATE);
    }
}
