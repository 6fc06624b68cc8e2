package com.alterel.cover.data.message.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.example.administrator.thereallockernd.AppContextHolder;

public class PackageUtil {

    /**
     * The installed app's label; throws a RuntimeException when the package isn't installed.
     */
    public static String getAppLabel(String pkgName) {
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        try {
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(pkgName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The app's launch intent, or null when it has none.
     */
    public static Intent getAppIntentWithPackageName(Context context, String pkgName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        } catch (Exception e) {
            return null;
        }
    }
}
