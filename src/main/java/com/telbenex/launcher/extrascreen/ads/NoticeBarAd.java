/*
 * Requests and shows one interstitial placement for the notice-bar and charge scenes, tagging
 * every report with a static scene code. Request methods set the code, apply their gate (VIP and
 * notice-bar interval, or ChargeState), then register callbacks and start loading. Separate show
 * methods display the ad once it is ready and record the show in AdShowRecord or ChargePrefs.
 * Callbacks read the static code when an event fires, so a later request changes how events from
 * an earlier load are reported. When a charge-scene ad (code 4 or 5) is dismissed,
 * AdDismissedEvent is posted on the default EventBus.
 */
package com.telbenex.launcher.extrascreen.ads;

import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.ad.InterstitialAdHelper;
import com.telbenex.launcher.charge.ChargePrefs;
import com.telbenex.launcher.charge.ChargeState;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

import org.greenrobot.eventbus.EventBus;

public class NoticeBarAd {

    /**
     * Scene code of the latest request; the branches below handle values 1 to 5. Parameters named
     * placement shadow this field, which is why its uses are class-qualified.
     */
    private static byte placement;

    // ============================================================
    // 公开 API
    // ============================================================

    /**
     * 按指定 placement 请求并展示 NoticeBar 广告。
     * @param placement 广告位
     * @return true=广告已发起加载
     */
    public static boolean requestChargeAdByType(byte placement) {
        // The code is stored before the gate, so a rejected request still changes the code that
        // pending callbacks use.
        NoticeBarAd.placement = placement;

        boolean isAmberVip = AdSettings.getInstance().isVip();
        // No remote switch is consulted here. The interval uses the notice-bar last show time,
        // which showCachedNoticeBarAd writes.
        boolean canShow = !isAmberVip
                && AdSchedule.isNoticeBarIntervalPassed();

        if (!canShow) {
            return false;
        }
        return showNoticeBarAd();
    }

    /**
     * 充电场景插屏请求。
     * @param placement 广告场景
     * @return true=广告已发起加载
     */
    public static boolean requestChargeTempAd(byte placement) {
        NoticeBarAd.placement = placement;
        if (NoticeBarAd.placement == 5) {
            Logger2.debug("ADlOG", "charge acce \u63d2\u5c4f\u8bf7\u6c42......");
        }
        else if (NoticeBarAd.placement == 4) {
            Logger2.debug("ADlOG", "charge temp \u63d2\u5c4f\u8bf7\u6c42......");
        }
        // The && short-circuits: when ChargeState refuses, no callbacks are registered and nothing
        // loads, but the scene code has already been updated.
        return ChargeState.canShowAd() && showNoticeBarAd();
    }

    /**
     * 以默认 placement 展示 NoticeBar 广告。
     */
    public static boolean showNoticeBarAd() {
        // This method applies no gate of its own. Calling it directly skips the VIP and schedule
        // checks and reports with whatever scene code was set last.
        return loadAndShowNoticeBarAd("3254101");
    }

    /**
     * 展示已缓存的 NoticeBar 广告。
     * @return true=缓存广告已展示
     */
    public static boolean requestNoticeBarAd() {
        return showCachedNoticeBarAd("3254101");
    }

    /**
     * 展示充电缓存广告。
     * @return true=充电缓存广告已展示
     */
    public static boolean showChargeAd() {
        return showCachedChargeAd("3254101");
    }

    // ============================================================
    // 内部实现
    // ============================================================

    private static boolean loadAndShowNoticeBarAd(final String placement) {
        // Example: when code 5 displays, it reports scene 3 action 1 to the shared event, plus
        // notice-bar action 4 with stage 4. Code 4 uses stage 5, and code 3 sends only the
        // notice-bar action.
        InterstitialAdHelper.getInstance().setCallBack(placement, new InterstitialAdCallBack() {

            @Override
            public void onAdLoaded() {
                // Codes 4 and 5 only log their load outcomes; no step is reported for them.
                if (NoticeBarAd.placement == 5) {
                    Logger2.debug("ADlOG", "charge acce \u63d2\u5c4f\u8bf7\u6c42\u6210\u529f......");
                } else if (NoticeBarAd.placement == 4) {
                    Logger2.debug("ADlOG", "charge temp \u63d2\u5c4f\u8bf7\u6c42\u6210\u529f......");
                }
            }

            @Override
            public void onAdLoadFailed(int errorCode) {
                if (NoticeBarAd.placement == 5) {
                    Logger2.debug("ADlOG", "charge acce \u63d2\u5c4f\u8bf7\u6c42\u5931\u8d25......i=" + errorCode);
                } else if (NoticeBarAd.placement == 4) {
                    Logger2.debug("ADlOG", "charge temp \u63d2\u5c4f\u8bf7\u6c42\u5931\u8d25......i=" + errorCode);
                }
            }

            @Override
            public void onAdClicked() {
                if (NoticeBarAd.placement == 1) {
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad",
                            "scene", "4", "action", "2");
                    reportNoticeBarAction("5", "1");
                } else if (NoticeBarAd.placement == 2) {
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad",
                            "scene", "4", "action", "2");
                    reportNoticeBarAction("5", "2");
                } else if (NoticeBarAd.placement == 3) {
                    reportNoticeBarAction("5", "3");
                } else if (NoticeBarAd.placement == 5) {
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad",
                            "scene", "3", "action", "2");
                    reportNoticeBarAction("5", "4");
                } else if (NoticeBarAd.placement == 4) {
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad",
                            "scene", "3", "action", "2");
                    reportNoticeBarAction("5", "5");
                }
            }

            @Override
            public void onAdDisplayed() {
                if (NoticeBarAd.placement == 1) {
                    reportNoticeBarAction("4", "1");
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad",
                            "scene", "4", "action", "1");
                } else if (NoticeBarAd.placement == 2) {
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad",
                            "scene", "4", "action", "1");
                    reportNoticeBarAction("4", "2");
                } else if (NoticeBarAd.placement == 3) {
                    reportNoticeBarAction("4", "3");
                } else if (NoticeBarAd.placement == 5) {
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad",
                            "scene", "3", "action", "1");
                    reportNoticeBarAction("4", "4");
                } else if (NoticeBarAd.placement == 4) {
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_cleanspeed_resultpage_ad",
                            "scene", "3", "action", "1");
                    reportNoticeBarAction("4", "5");
                }
            }

            @Override
            public void onAdDismissed() {
                if (NoticeBarAd.placement == 5
                        || NoticeBarAd.placement == 4) {
                    // Only charge codes 4 and 5 notify EventBus subscribers, and the event carries
                    // no data.
                    EventBus.getDefault().post(new AdDismissedEvent());
                }
            }
        });

        InterstitialAdHelper.getInstance().loadAd(placement);

        // For codes 1 to 3, the load step is reported after loadAd. Charge codes report nothing
        // here, and the method returns true whatever the load outcome.
        if (NoticeBarAd.placement == 1) {
            reportNoticeBarAdStep("2", "1");
        } else if (NoticeBarAd.placement == 2) {
            reportNoticeBarAdStep("2", "2");
        } else if (NoticeBarAd.placement == 3) {
            reportNoticeBarAdStep("2", "3");
        }
        return true;
    }

    private static boolean showCachedNoticeBarAd(String placement) {
        boolean isReady = InterstitialAdHelper.getInstance().isReady(placement);
        // This method checks readiness alone; any gating happens in the request methods.
        if (isReady) {
            InterstitialAdHelper.getInstance().showAd(placement);
            // This timestamp feeds AdSchedule.isNoticeBarIntervalPassed for the next request.
            AdShowRecord.getInstance().setNoticeLastShowTime(System.currentTimeMillis());
            return true;
        }

        // isReady is false on this path, so codes 1 to 3 report both step 4 and step 5, and charge
        // codes report nothing.
        if (NoticeBarAd.placement == 1) {
            reportNoticeBarAdStep("4", "1");
            if (!isReady) {
                reportNoticeBarAdStep("5", "1");
            }
        } else if (NoticeBarAd.placement == 2) {
            reportNoticeBarAdStep("4", "2");
            if (!isReady) {
                reportNoticeBarAdStep("5", "2");
            }
        } else if (NoticeBarAd.placement == 3) {
            reportNoticeBarAdStep("4", "3");
            if (!isReady) {
                reportNoticeBarAdStep("5", "3");
            }
        }
        return false;
    }

    private static boolean showCachedChargeAd(String placement) {
        boolean isReady = InterstitialAdHelper.getInstance().isReady(placement);
        Logger2.debug("ADlOG", "isReady=" + isReady);
        // ChargeState is checked at show time as well as at request time.
        if (isReady && ChargeState.canShowAd()) {
            InterstitialAdHelper.getInstance().showAd(placement);
            // Charge shows are recorded in ChargePrefs rather than AdShowRecord, so they do not
            // move the notice-bar interval.
            ChargePrefs.getInstance().setLastAdShowTime(System.currentTimeMillis());
            ChargePrefs.getInstance().incrementAdShowCount();
            return true;
        }
        return false;
    }

    // ============================================================
    // 上报
    // ============================================================

    public static void reportNoticeBarAdStep(String step, String stage) {
        // NativeAdLoader also calls this method, using the same stage codes.
        UserBehaviorIpcManager.getInstance().report(false, "launcher_noticebar_ad2",
                "step", step,
                "stage", stage
        );
    }

    public static void reportNoticeBarAction(String action, String stage) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_noticebar",
                "action", action,
                "stage", stage
        );
    }
}
