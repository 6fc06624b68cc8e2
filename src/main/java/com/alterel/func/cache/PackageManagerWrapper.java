/*
 * Lists the installed packages whose application flags lack FLAG_SYSTEM, through one lazily
 * created shared instance. getUserPkgNameList builds on getUserPkgInfoList, so every call of
 * either queries the package manager again and nothing is cached. A failure while querying is
 * printed and the packages gathered so far are returned, so the list may be partial or empty but
 * is never null.
 */
package com.alterel.func.cache;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.global.GlobalAppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the user installed (system apps left out).
 */
public class PackageManagerWrapper {
    private static PackageManagerWrapper sInstance;

    /**
     * Synchronized so two first callers cannot create two instances.
     */
    public static synchronized PackageManagerWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new PackageManagerWrapper();
        }
        return sInstance;
    }

    public List<PackageInfo> getUserPkgInfoList() {
        List<PackageInfo> result = new ArrayList<PackageInfo>();
        try {
            PackageManager pm = GlobalAppContext.getInstance().getContext().getPackageManager();
            for (PackageInfo info : pm.getInstalledPackages(0)) {
                // Packages with no ApplicationInfo are skipped as well.
                if (info.applicationInfo != null
                        && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    result.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<String> getUserPkgNameList() {
        List<String> names = new ArrayList<String>();
        for (PackageInfo info : getUserPkgInfoList()) {
            names.add(info.packageName);
        }
        return names;
    }
}
