package com.telbenex.launcher.insertpage;

import com.cmcm.launcher.utils.ThreadManager;

/**
 * Keeps the start page's interstitial loaded: every StartPageAdLoader.getTimerInterval() minutes
 * (cloud config, 10 by default) it asks whether the ad is ready, which requests one when not.
 */
public class TimerAdService {

    private static boolean started;

    private static final Runnable TICK = new Runnable() {
        @Override
        public void run() {
            StartPageAdLoader loader = StartPageAdLoader.getInstance();
            loader.isAdReady();
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, this, Math.max(1, loader.getTimerInterval()) * 60000L);
        }
    };

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        ThreadManager.post(ThreadManager.THREAD_UI, TICK);
    }
}
