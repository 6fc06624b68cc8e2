package com.cmcm.launcher.utils;

import android.content.Context;

/**
 * The device's advertising id. It comes from Google Play services, which this build does not
 * hold, so there is none and the id is empty.
 */
public class AdvertisingIdHelper {
    private static AdvertisingIdHelper instance;
    private String advertisingId = "";

    private AdvertisingIdHelper(Context context) {
    }

    public static synchronized AdvertisingIdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdvertisingIdHelper(context);
        }
        return instance;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }
}
