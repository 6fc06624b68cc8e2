package com.telbenex.launcher.folder.ad.util;

/**
 * Counts the hours the folder ads have waited (the hourly task adds one): once they waited, an
 * opened folder shows its ad sooner; after more than five hours nothing is preloaded any more.
 */
public class AdDelayConfig {
    private static final AdDelayConfig INSTANCE = new AdDelayConfig();
    private int delayCount;

    public static AdDelayConfig getInstance() {
        return INSTANCE;
    }

    public synchronized int getDelayCount() {
        return delayCount;
    }

    public synchronized void increaseCount() {
        delayCount++;
    }
}
