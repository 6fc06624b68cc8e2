/*
 * Helpers for crash reporting: the MCC lookup is handed to LauncherUtils, and the installed Google
 * Play services version is read through PackageManager.
 */
package com.alterel.base.crash.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cmcm.launcher.utils.LauncherUtils;

public class CrashUtils {

    private static final String GOOGLE_SERVICES_PACKAGE_NAME = "com.google.android.gms";

    public static String getMcc(Context context) {
         return LauncherUtils.getMcc(context);
    }

    /**
     * Returns null instead of throwing when the package is not installed or the lookup fails;
     * flags 0 asks for no extra package data.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getGoogleServiceVersion(Context context) {
        PackageInfo packageInfo = getPackageInfo(context, GOOGLE_SERVICES_PACKAGE_NAME);
        if ((packageInfo != null) && packageInfo.versionName != null) {
            return packageInfo.versionName;
        } else {
            // A missing package and a missing versionName both yield "0", so callers always get a
            // non-null string.
            return "0";
        }
    }
    
}
