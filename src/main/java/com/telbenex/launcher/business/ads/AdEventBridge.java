package com.telbenex.launcher.business.ads;

import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.launcher.business.event.ProCheckResultEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hands the Pro-check result to the business SDK: without a licensed Pro launcher the SDK's ad
 * refresh is started (scene 0).
 */
public class AdEventBridge {
    private static final AdEventBridge instance = new AdEventBridge();

    public static AdEventBridge getInstance() {
        return instance;
    }

    private AdEventBridge() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ProCheckResultEvent event) {
        if (event.getResult() != 0) {
            BusinessSdkManager.getInstance().activateAds(0);
        }
    }
}
