package com.telbenex.launcher.business.ads;

import com.telbenex.launcher.business.event.ProCheckResultEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps the last Pro-check result: ads are switched on unless the Pro launcher is licensed.
 */
public class AdSwitchSubscriber {
    private static final AdSwitchSubscriber instance = new AdSwitchSubscriber();
    private volatile boolean adsOn;

    public static AdSwitchSubscriber getInstance() {
        return instance;
    }

    private AdSwitchSubscriber() {
    }

    @Subscribe
    public void onMessage(ProCheckResultEvent event) {
        adsOn = event.getResult() != 0;
    }

    public boolean isAdsOn() {
        return adsOn;
    }
}
