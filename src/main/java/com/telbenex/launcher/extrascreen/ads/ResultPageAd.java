/*
 * Loads and shows the result-page interstitial through InterstitialAdHelper. It blocks VIP users
 * but applies no switch, interval or show record. The argument to each public method is not an ad
 * placement: it is stored in the static source and sent as source_type when the ad is displayed or
 * clicked. Callbacks read source at event time, so the latest call determines the reported value.
 * The placement string is the same one F1pAd and NoticeBarAd pass to the helper.
 */
package com.telbenex.launcher.extrascreen.ads;

import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.ad.InterstitialAdHelper;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

public class ResultPageAd {

    /**
     * Value reported as source_type until a public method sets one.
     */
    private static String source = "1";

    // ============================================================
    // 公开 API
    // ============================================================

    public static boolean showResultAd(String placementId) {
        source = placementId;
        return loadAndShowAd("3254101");
    }

    public static boolean showCachedResultAd(String placementId) {
        // source is set even when nothing is shown, which changes the reports from callbacks
        // registered by an earlier load.
        source = placementId;
        return tryShowCachedAd("3254101");
    }

    // ============================================================
    // 内部实现
    // ============================================================

    private static boolean loadAndShowAd(final String placement) {
        boolean isAmberVip = AdSettings.getInstance().isVip();
        if (isAmberVip) {
            return false;
        }

        // Registered before loadAd so that events from this load reach these handlers.
        InterstitialAdHelper.getInstance()
                .setCallBack(placement, new InterstitialAdCallBack() {

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdLoadFailed(int errorCode) {

                    }

                    @Override
                    public void onAdClicked() {
                        // A click is reported as leave-app action 3 and a display as action 2,
                        // each with ad_type 1.
                        if ("3254101".equals(placement)) {
                            reportLeaveApp("3", source);
                        }
                        UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad",
                                "scene", "5", "action", "2");
                    }

                    @Override
                    public void onAdDisplayed() {
                        if ("3254101".equals(placement)) {
                            reportLeaveApp("2", source);
                        }
                        UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad",
                                "scene", "5", "action", "1");
                    }

                    @Override
                    public void onAdDismissed() {

                    }
                });

        InterstitialAdHelper.getInstance().loadAd(placement);
        // Returns true once loading starts. The outcome shows only through the callbacks, and they
        // ignore load success and failure.
        return true;
    }

    /**
     * Public and callable with any placement. It does not update source, check the schedule or
     * write to AdShowRecord.
     */
    public static boolean tryShowCachedAd(String placement) {
        boolean isAmberVip = AdSettings.getInstance().isVip();
        boolean hasPreload = InterstitialAdHelper.getInstance().isReady(placement);

        if (!isAmberVip && hasPreload) {
            InterstitialAdHelper.getInstance().showAd(placement);
            return true;
        }
        return false;
    }

    // ============================================================
    // 上报
    // ============================================================

    public static void reportLeaveApp(String action, String sourceId) {
        UserBehaviorIpcManager.getInstance().report(
                false,
                "launcher_ad_leaveapp",
                "action", action,
                "source_type", sourceId,
                "ad_type", "1"
        );
    }
}
