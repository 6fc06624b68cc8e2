package com.cmcm.catalog.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;


/**
 * The category an app gives itself on the device (its manifest's appCategory), as a catalog
 * category; release() drops the package manager once a run is done.
 */
public class LocalIndex {

    private static final LocalIndex INSTANCE = new LocalIndex();
    private PackageManager pm;

    /** An app's local record: its package and category. */
    public static class LocalInfo {
        public String packageName;
        public String category;
    }

    public static LocalIndex getInstance() {
        return INSTANCE;
    }

    /** The app's record, or null when it isn't installed. */
    public synchronized LocalInfo query(String pkgName) {
        if (pm == null) {
            pm = ProgressReporter.getInstance().context.getPackageManager();
        }
        ApplicationInfo app;
        try {
            app = pm.getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        LocalInfo info = new LocalInfo();
        info.packageName = app.packageName;
        info.category = toCategory(app.category);
        return info;
    }

    public synchronized void release() {
        pm = null;
    }

    private static String toCategory(int category) {
        switch (category) {
            case ApplicationInfo.CATEGORY_GAME:
                return AppEntry.CATEGORY_GAME;
            case ApplicationInfo.CATEGORY_AUDIO:
                return AppEntry.CATEGORY_MUSIC;
            case ApplicationInfo.CATEGORY_VIDEO:
                return AppEntry.CATEGORY_ENTERTAINMENT;
            case ApplicationInfo.CATEGORY_IMAGE:
                return AppEntry.CATEGORY_PHOTOGRAPHY;
            case ApplicationInfo.CATEGORY_SOCIAL:
                return AppEntry.CATEGORY_SOCIAL;
            case ApplicationInfo.CATEGORY_NEWS:
                return AppEntry.CATEGORY_NEWS;
            case ApplicationInfo.CATEGORY_MAPS:
                return AppEntry.CATEGORY_TRAVEL;
            case ApplicationInfo.CATEGORY_PRODUCTIVITY:
                return AppEntry.CATEGORY_TOOLS;
            default:
                return null;
        }
    }
}
