/*
 * Reads an installed package's version code through the package manager, returning 0 when the
 * lookup throws, for example when the package is not installed.
 */
package com.telbenex.launcher.shortcut;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import java.util.List;

public class PackageVersionUtils {
    private static List<ResolveInfo> resolveInfos;

    public static int getVersionCode(Context mContext, String packageName) {
        int versionCode;
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            versionCode = 0;
        }
        return versionCode;
    }
}
