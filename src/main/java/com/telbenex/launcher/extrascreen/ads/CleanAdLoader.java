/*
 * Wraps one NativeAdManager for the ad on a clean result card, with the scene fixed at
 * construction. loadAd reports action "2" before it loads, adLoaded passes the news to the
 * callback, and a click reports action "4". Load failures are ignored, so a caller waiting on the
 * callback hears nothing.
 */
package com.telbenex.launcher.extrascreen.ads;

import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.cmcm.adsdk.nativead.NativeAdManager;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.ad.AdLoaderFactory;

/**
 * The native ad of a clean result card (boost scene 1, battery scene 2).
 */
public class CleanAdLoader implements INativeAdListListener {
    private final int scene;
    private NativeAdManager adManager;
    private CleanAdCallback callback;

    public interface CleanAdCallback {
        void onNativeAdReady();
    }

    public CleanAdLoader(int scene) {
        this.scene = scene;
        // The manager is built with a fixed placement id on the application context, and this
        // object is its only listener.
        adManager = AdLoaderFactory.createInterstitialAd(LauncherApplication.getInstance(), "3254104");
        adManager.setNativeAdListener(this);
    }

    public void setCallback(CleanAdCallback callback) {
        this.callback = callback;
    }

    public void loadAd() {
        if (adManager != null) {
            // Reports the request, action "2", before loadAd, so it is logged even when the load
            // later fails.
            reportCleanAction("2", String.valueOf(scene));
            adManager.loadAd();
        }
    }

    /** The loaded ad, or null; placement is the result page's scene ("1" boost, "2" battery). */
    public NativeAd2 getAd(String placement) {
        return adManager != null ? adManager.getAd() : null;
    }

    /**
     * Sends the event shared with ResultAdLoader's click report. scene and action are sent as the
     * given strings.
     */
    public static void reportCleanAction(String action, String scene) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad",
                "scene", scene, "action", action);
    }

    @Override
    public void adLoaded() {
        if (callback != null) {
            callback.onNativeAdReady();
        }
    }

    @Override
    public void adFailedToLoad(int code) {
    }

    @Override
    public void onLoadProcess() {
    }

    @Override
    public void adClicked(NativeAd2 ad) {
        reportCleanAction("4", String.valueOf(scene));
    }

    public void destroy() {
        // Clears the callback first, so an ad that arrives late reaches no closed page. Then it
        // stops the manager and detaches this listener.
        callback = null;
        if (adManager != null) {
            adManager.onDestroy();
            adManager.setNativeAdListener(null);
        }
    }
}
