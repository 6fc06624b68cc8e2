package com.telbenex.launcher.extrascreen.ads;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

/**
 * Reports of the scan pages opened from the hourly notification (boost "1", battery "2"), and the
 * interstitial shown when their scan ends.
 */
public class ScanPageReporter {
    private static String scene;
    private static boolean adShown;

    public static void reportScanStep(String step, String page) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_notify_scanpage", "step", step, "page", page);
    }

    public static void reportScanAction(String action) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_notify_scanpage_action", "action", action);
    }

    /** Asks for the scan page's interstitial; it shows only if one is cached. */
    public static void loadScanAd() {
        adShown = false;
        F1pAd.requestF1pAd();
    }

    /** Shows the cached interstitial, if any, and tells whether one was shown. */
    public static boolean hasScanAd() {
        adShown = F1pAd.showCachedF1pAd(true);
        return adShown;
    }

    public static void startScan(String name) {
        scene = name;
        UserBehaviorIpcManager.getInstance().report(false, "launcher_notify_scanpage_scene", "scene", name);
    }

    public static void stopScan() {
        scene = null;
        adShown = false;
    }

    public static String getScene() {
        return scene;
    }
}
