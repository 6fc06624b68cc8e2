/*
 * Checks that the Google Play package is installed by asking for its package info;
 * NameNotFoundException gives false.
 */
package com.cm.market;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The Google Play store on this device.
 */
public class MarketUtils {

    public static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    public static boolean isMarketAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
