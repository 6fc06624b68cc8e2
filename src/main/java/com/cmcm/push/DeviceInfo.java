/*
 * Gathers the device facts push reporting needs: the channel from the product config, the
 * installed version name, the locale's language and country, and the mobile country and network
 * codes split from the SIM operator. Only the version and the two SIM codes come back as null when
 * they cannot be read.
 */
package com.cmcm.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.telbenex.business.sdk.wrapper.ProductConfig;

import java.util.Locale;

/**
 * The device facts push registration reports; a fact that cannot be read is null.
 */
public class DeviceInfo {

    public static String getChannel(Context context) {
        return ProductConfig.getInstance().getChannel();
    }

    public static String getApkVersion(Context context) {
        try {
            // Flags 0 asks for no extra package details; any failure, such as the package not
            // being found, ends in the null return.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getCountryLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getMcc(Context context) {
        String operator = operator(context);
        // The first three characters are the country code and the rest is the network code:
        // operator "310260" gives "310" here and "260" from getMnc.
        return operator == null ? null : operator.substring(0, 3);
    }

    public static String getMnc(Context context) {
        String operator = operator(context);
        return operator == null ? null : operator.substring(3);
    }

    private static String operator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // Fewer than five characters cannot hold a three-digit country code plus a network code,
        // so such a value counts as unreadable.
        return operator != null && operator.length() >= 5 ? operator : null;
    }
}
