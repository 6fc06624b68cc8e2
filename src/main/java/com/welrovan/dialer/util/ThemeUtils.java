package com.welrovan.dialer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Dialer themes come as packages; a theme is ready to apply once its package is installed.
 */
public class ThemeUtils {

    public static boolean isThemeApplied(Context context, String themePackage) {
        if (TextUtils.isEmpty(themePackage)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(themePackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
