package com.telbenex.launcher.business.ads;

import com.telbenex.launcher.business.event.ProCheckResultEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Drops the cached business item once the Pro launcher is licensed, so no ad stays on show.
 */
public class AdStateSubscriber {
    private static final AdStateSubscriber instance = new AdStateSubscriber();

    public static AdStateSubscriber getInstance() {
        return instance;
    }

    private AdStateSubscriber() {
    }

    @Subscribe
    public void onMessage(ProCheckResultEvent event) {
        if (event.getResult() == 0) {
            BusinessItemManager.getInstance().clear();
        }
    }
}
