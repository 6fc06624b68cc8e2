/*
 * Exposes ad controls by forwarding loading-timer setup, ad data storage, debug mode and load
 * notifications to the shared AdDataManager instance. It decides per scene whether ads are enabled
 * from the settings held by SdkHolder. The class keeps no state of its own, so every instance acts
 * on the same shared manager and settings.
 */
package com.telbenex.business.sdk.wrapper;

import com.telbenex.business.sdk.AdController;
import com.telbenex.business.sdk.BusinessItem;
import com.telbenex.business.sdk.ad.AdDataManager;

public class BusinessAdClient implements AdController {

    @Override
    public void initLoadingTimers() {
        AdDataManager.getInstance().initLoadingTimers();
    }

    public void clearAdData(AdScene scene) {
        AdDataManager.getInstance().clearAdData(scene);
    }

    @Override
    public void addAdData(AdScene scene, BusinessItem businessItem) {
        AdDataManager.getInstance().addAdData(scene, businessItem);
    }

    public void setDebug(boolean debug) {
         AdDataManager.getInstance().setDebug(debug);
    }

    /**
     * NEWSFLOW and SEARCH each need two settings to be true, BALLOON needs one, and any other
     * scene stays false. SdkHolder must already hold a settings object, because getSdk() is
     * dereferenced directly.
     */
    public boolean isAdEnabled(AdScene scene) {
        boolean result = false;
        switch (scene) {
            case NEWSFLOW:
                result = SdkHolder.getInstance().getSdk().isTopNewsEnabled()
                         && SdkHolder.getInstance().getSdk().isShowNewsLocal();
                break;
            case SEARCH:
                result = SdkHolder.getInstance().getSdk().isFirstPageAdCloud()
                        && SdkHolder.getInstance().getSdk().isFirstPageAdLocal();
                break;
            case BALLOON:
                result = SdkHolder.getInstance().getSdk().isBalloonEnabled();
                break;
        }
        return result;
    }

    public void onAdLoaded(AdScene scene) {
        AdDataManager.getInstance().onAdLoaded(scene);
    }
}
