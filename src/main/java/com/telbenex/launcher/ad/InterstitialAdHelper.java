/*
 * Keeps one interstitial ad manager per ad unit id in a process-wide singleton, and any method
 * creates a unit's manager on first use. Callers load, check readiness and show by unit id. They
 * may attach one callback per unit, which is stored here and also pushed to that unit's manager.
 */
package com.telbenex.launcher.ad;

import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;
import com.cmcm.adsdk.interstitial.InterstitialAdManager;
import com.google.android.gms.ads.MobileAds;
import com.telbenex.launcher.LauncherApplication;

import java.util.HashMap;

public class InterstitialAdHelper {
    private HashMap<String, InterstitialAdManager> managers = new HashMap<>();
    private HashMap<String, InterstitialAdCallBack> callbacks = new HashMap<>();

    private InterstitialAdHelper() {

    }

    public static InterstitialAdHelper getInstance() {
        return SingletonHolder.instance;
    }



    public void loadAd(String adUnitId) {
        InterstitialAdManager mgr = getManager(adUnitId);
        mgr.loadAd();
    }

    public void showAd(String adUnitId) {
        InterstitialAdManager mgr = getManager(adUnitId);
        mgr.showAd();
    }

    public boolean isReady(String adUnitId) {
        InterstitialAdManager mgr = getManager(adUnitId);
        return mgr.isReady();
    }

    public void setCallBack(String adUnitId, InterstitialAdCallBack callBack) {
        if (callBack == null || adUnitId == null) {
            return;
        }
        // Only the first callback for a unit is kept, and a later one is ignored until
        // removeCallBack clears the slot. A null unit id or callback is ignored.
        if (callbacks.get(adUnitId) == null) {
            callbacks.put(adUnitId, callBack);
            getManager(adUnitId).setInterstitialCallBack(callBack);
        }
    }

    public void removeCallBack(String adUnitId) {
        if (adUnitId == null) {
            return;
        }
        callbacks.remove(adUnitId);
        // Creates the manager if the unit was never used, only to detach its callback.
        getManager(adUnitId).setInterstitialCallBack(null);
    }

    /**
     * 按广告位获取对应的 InterstitialAdManager，首次获取时创建并初始化 MobileAds
     */
    private InterstitialAdManager getManager(String adUnitId) {
        InterstitialAdManager mgr = managers.get(adUnitId);
        if (mgr == null) {
            mgr = new InterstitialAdManager(LauncherApplication.getInstance(), adUnitId);
            // Runs the SDK initialisation and mutes ad audio each time a new unit's manager is
            // created, not once per process.
            MobileAds.initialize(LauncherApplication.getAppContext(), "ca-app-pub-0000000000000000~0000000000");
            MobileAds.setAppVolume(0.0f);
            managers.put(adUnitId, mgr);
        }
        return mgr;
    }

    static class SingletonHolder {
        private final static InterstitialAdHelper instance = new InterstitialAdHelper();
    }
}
