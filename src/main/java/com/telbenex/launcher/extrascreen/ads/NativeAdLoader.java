/*
 * Wraps a NativeAdManager built by AdLoaderFactory for a fixed placement and registers itself as
 * that manager's listener, tagging reports with the slot given at construction. Callers set a
 * LoadListener, call loadAd, wait for onAdReady, then take the ad with getAd. destroy detaches
 * both listeners and releases the manager. Load and click reports go through NoticeBarAd's
 * reporting methods, using the same slot-to-stage mapping NoticeBarAd uses.
 */
package com.telbenex.launcher.extrascreen.ads;

import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAdManager;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.ad.AdLoaderFactory;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

public class NativeAdLoader implements INativeAdListListener {

    private NativeAdManager adManager;
    private LoadListener listener;
    private byte slot;

    public NativeAdLoader(byte slot) {
        this.slot = slot;
        adManager = AdLoaderFactory.createInterstitialAd(LauncherApplication.getInstance(), "3254103");
        adManager.setNativeAdListener(this);
    }

    public void loadAd() {
        if (adManager != null) {
            // Only slots 1 to 3 report the load step; other slot values load without reporting.
            if (slot == 1) {
                NoticeBarAd.reportNoticeBarAdStep("2", "1");
            } else if (slot == 2) {
                NoticeBarAd.reportNoticeBarAdStep("2", "2");
            } else if (slot == 3) {
                NoticeBarAd.reportNoticeBarAdStep("2", "3");
            }
            adManager.loadAd();
        }
    }

    public NativeAd2 getAd() {
        if (adManager != null) {
            return adManager.getAd();
        }
        return null;
    }

    @Override
    public void adFailedToLoad(int errorCode) {

    }

    @Override
    public void onLoadProcess() {

    }

    @Override
    public void adLoaded() {
        // A load that finishes with no listener set is not buffered, so set the listener before
        // calling loadAd.
        if (listener != null) {
            listener.onAdReady();
        }
    }

    @Override
    public void adClicked(NativeAd2 nativeAd2) {
        // Slots 1 and 2 also report scene 4 to the shared event, slots 4 and 5 report scene 3, and
        // slot 3 reports nothing extra. Slot 5 maps to stage 4 and slot 4 to stage 5.
        if (slot == 1) {
            NoticeBarAd.reportNoticeBarAction("5", "1");
            UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad",
                    "scene", "4", "action", "4");
        } else if (slot == 2) {
            NoticeBarAd.reportNoticeBarAction("5", "2");
            UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad",
                    "scene", "4", "action", "4");
        } else if (slot == 3) {
            NoticeBarAd.reportNoticeBarAction("5", "3");
        } else if(slot == 5){
            UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad",
                    "scene", "3", "action", "4");
            NoticeBarAd.reportNoticeBarAction("5", "4");
        }else if(slot == 4){
            UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad",
                    "scene", "3", "action", "4");
            NoticeBarAd.reportNoticeBarAction("5", "5");
        }
    }

    public void destroy() {
        // The caller's listener is cleared before the manager is destroyed, so adLoaded no longer
        // forwards to it.
        setLoadListener(null);
        adManager.onDestroy();
        adManager.setNativeAdListener(null);
    }

    public interface LoadListener {
        void onAdReady();
    }

    public void setLoadListener(LoadListener listener) {
        this.listener = listener;
    }


}
