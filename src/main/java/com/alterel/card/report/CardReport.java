package com.alterel.card.report;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

/**
 * Reports of the ad cards on the notification cleaner's result page.
 */
public class CardReport {
    private static CardReport sInstance;

    public static synchronized CardReport getInstance() {
        if (sInstance == null) {
            sInstance = new CardReport();
        }
        return sInstance;
    }

    /**
     * @param action 0 loaded, 1 shown
     * @param adType 1 Facebook, 2 other networks, 3 the maker's own, 0 none
     * @param result 1 an ad, 2 none
     * @param reason why there is none (1 no fill), else 0
     */
    public void reportResultPageAds(int action, int adType, int result, int reason) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_nc_result_ad", "action", String.valueOf(action),
                "adtype", String.valueOf(adType), "result", String.valueOf(result), "reason", String.valueOf(reason));
    }

    /**
     * @param action 1 shown, 2 clicked
     */
    public void reportMobvistaAds(int action, int reason) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_nc_result_market", "action", String.valueOf(action),
                "reason", String.valueOf(reason));
    }
}
