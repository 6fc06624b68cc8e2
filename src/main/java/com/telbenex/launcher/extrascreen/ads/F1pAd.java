/*
 * Loads and shows one interstitial placement through InterstitialAdHelper, gated by VIP status and
 * by the F1P switch and interval from AdSchedule. A load registers callbacks and starts loading. A
 * later show call displays the ad only if the helper reports it ready, then records the show in
 * AdShowRecord. Each stage is reported, with steps going to "launcher_f1p_ad2" and actions to
 * "launcher_f1p_ad". The two load entry points behave identically, and so do the two show entry
 * points.
 */
package com.telbenex.launcher.extrascreen.ads;

import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.ad.InterstitialAdHelper;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

public class F1pAd {

    // ============================================================
    // 公开 API
    // ============================================================

    /**
     * 发起 F1P 广告加载。
     * @return true=已发起加载
     */
    public static boolean showF1pAd() {
        return loadF1pAd("3254101");
    }

    /**
     * 尝试展示已缓存的 F1P 广告。
     * @param isResume 为 true 时不上报展示失败原因
     * @return true=成功展示
     */
    public static boolean showCachedF1pAd(boolean isResume) {
        return showCachedF1pAdIfReady("3254101", isResume);
    }

    /**
     * 后台预加载 F1P 广告。
     * @return true=已发起预加载
     */
    public static boolean requestF1pAd() {
        return loadF1pAd("3254101");
    }

    /**
     * 尝试展示已缓存的 F1P 广告。
     * @param isUpScreen 为 true 时不上报展示失败原因
     * @return true=成功展示
     */
    public static boolean showCachedF1pAdFallback(boolean isUpScreen) {
        return showCachedF1pAdIfReady("3254101", isUpScreen);
    }

    // ============================================================
    // 内部实现
    // ============================================================

    private static boolean loadF1pAd(final String placement) {
        // Action 1 is reported before any gate, so it counts attempts that are later rejected as
        // well.
        if ("3254101".equals(placement)) {
            reportAction("1", "1");
        } else if ("3254101".equals(placement)) {
            reportAction("1", "2");
        }

        reportStep("1");

        boolean isAmberVip = AdSettings.getInstance().isVip();
        // The switch is evaluated first; when it is off, the interval is not checked on this line.
        boolean scheduleAllowed = AdSchedule.isF1pEnabled()
                && AdSchedule.isExtraScreenIntervalPassed();

        if (!scheduleAllowed || isAmberVip) {
            reportStep("3");

            // The interval is re-checked on its own, so step 4 is reported whenever the gap has
            // not passed, even if the switch or VIP status caused the refusal. Example: a VIP user
            // whose gap has passed gets steps 1 and 3 only, and the method returns false.
            if (!AdSchedule.isExtraScreenIntervalPassed()) {
                reportStep("4");
            }
            return false;
        }

        // These callbacks report the load result as step 5 or 6. Display and click also report to
        // the shared "launcher_cleanspeed_resultpage_ad" event with scene 2.
        InterstitialAdHelper.getInstance().setCallBack(placement, new InterstitialAdCallBack() {

            @Override
            public void onAdLoaded() {
                reportStep("5");
            }

            @Override
            public void onAdLoadFailed(int errorCode) {
                reportStep("6");
            }

            @Override
            public void onAdClicked() {
                if ("3254101".equals(placement)) {
                    reportAction("4", "1");
                } else if ("3254101".equals(placement)) {
                    reportAction("4", "2");
                }
                UserBehaviorIpcManager.getInstance().report(
                        false,
                        "launcher_cleanspeed_resultpage_ad",
                        "scene", "2",
                        "action", "2"
                );
            }

            @Override
            public void onAdDisplayed() {
                if ("3254101".equals(placement)) {
                    reportAction("3", "1");
                } else if ("3254101".equals(placement)) {
                    reportAction("3", "2");
                }
                reportStep("8");
                UserBehaviorIpcManager.getInstance().report(
                        false,
                        "launcher_cleanspeed_resultpage_ad",
                        "scene", "2",
                        "action", "1"
                );
            }

            @Override
            public void onAdDismissed() {

            }
        });

        InterstitialAdHelper.getInstance().loadAd(placement);
        // Step 2 follows the loadAd call. Returning true means loading was started, not that an ad
        // arrived.
        reportStep("2");
        return true;
    }

    /**
     * 展示缓存的 F1P 广告。
     * @param placement 目标广告位
     * @param isUpScreen 为 true 时不上报展示失败原因
     */
    public static boolean showCachedF1pAdIfReady(String placement, boolean isUpScreen) {
        // Step 7 is reported on every attempt, before any check.
        reportStep("7");

        boolean isAmberVip = AdSettings.getInstance().isVip();
        boolean hasPreload = InterstitialAdHelper.getInstance().isReady(placement);

        // Unlike loading, this path does not check the switch; it checks only VIP status, the
        // interval and readiness.
        if (!isAmberVip && AdSchedule.isExtraScreenIntervalPassed() && hasPreload) {
            InterstitialAdHelper.getInstance().showAd(placement);
            // The last-show time and today's count are recorded only after showAd. The time feeds
            // isExtraScreenIntervalPassed.
            AdShowRecord.getInstance().setExtraScreenLastShowTime(System.currentTimeMillis());
            AdShowRecord.getInstance().incrementExtraScreenTodayShowCount();
            return true;
        }

        // Steps 10 and 11 can both be reported for one attempt. A refusal caused only by VIP
        // status reports neither.
        if (!isUpScreen) {
            if (!AdSchedule.isExtraScreenIntervalPassed()) {
                reportStep("10");
            }
            if (!hasPreload) {
                reportStep("11");
            }
        }
        return false;
    }

    // ============================================================
    // 上报
    // ============================================================

    public static void reportStep(String step) {
        UserBehaviorIpcManager.getInstance().report(
                false,
                "launcher_f1p_ad2",
                "step", step
        );
    }

    /**
     * 上报 F1P 动作事件。
     * @param action 动作
     * @param stageSource 场景
     */
    public static void reportAction(String action, String stageSource) {
        // Callers in this class pass action codes 1, 3 or 4.
        UserBehaviorIpcManager.getInstance().report(
                false,
                "launcher_f1p_ad",
                "action", action,
                "stage", stageSource
        );
    }
}
