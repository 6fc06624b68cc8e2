package com.telbenex.launcher.stats;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.customitem.BaseShortcutInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports of the apps recommended in folders: loads, clicks (the time of the last click of each
 * app is kept) and the launcher's own items shown in a folder.
 */
public class NearbyAppStats {
    private static final Map<String, Long> clickTimes = new HashMap<String, Long>();

    public static void report(String table, String... keyValues) {
        UserBehaviorIpcManager.getInstance().report(false, table, keyValues);
    }

    /** A recommendation load ended: result "3" started, "4" failed, "5" short of apps. */
    public static void reportLoad(boolean success, String result) {
        report("launcher_nearbyapp_load", "success", success ? "1" : "0", "result", result);
    }

    public static synchronized void recordClickTime(String packageName, long time) {
        clickTimes.put(packageName, time);
    }

    public static void reportShown(BaseShortcutInfo item) {
        report("launcher_folder_customitem", "item", item.getClassName(), "action", "1");
    }

    public static void reportClosed(BaseShortcutInfo item) {
        report("launcher_folder_customitem", "item", item.getClassName(), "action", "2");
    }
}
