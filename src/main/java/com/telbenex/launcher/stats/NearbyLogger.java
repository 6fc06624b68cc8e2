package com.telbenex.launcher.stats;

import com.cmcm.catalog.core.AppEntry;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.FolderInfo;

/**
 * Reports of folders and the apps recommended in them ("nearby" apps).
 */
public class NearbyLogger {

    /**
     * The folder's class as reports name it: the index of its category in the catalog's order
     * (e.g. "2" for games), "200" for the launcher's own folder, "-1" for none.
     */
    public static String getFolderClass(FolderInfo info) {
        if (info == null || info.category == null) {
            return "-1";
        }
        if (AppEntry.CUSTOM_CATEGORY.equals(info.category)) {
            return "200";
        }
        return String.valueOf(AppEntry.categoryOrder.indexOf(info.category));
    }

    public static void logEvent(String table, String... keyValues) {
        UserBehaviorIpcManager.getInstance().report(false, table, keyValues);
    }
}
