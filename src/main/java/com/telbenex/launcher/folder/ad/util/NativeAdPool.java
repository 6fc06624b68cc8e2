package com.telbenex.launcher.folder.ad.util;

import com.cmcm.adsdk.nativead.NativeAd2;

import java.util.LinkedList;

/**
 * Loaded folder ads waiting to be shown, oldest first. Expired ads are dropped when taken.
 */
public class NativeAdPool {
    private static final NativeAdPool INSTANCE = new NativeAdPool();
    private final LinkedList<NativeAd2> ads = new LinkedList<NativeAd2>();

    public static NativeAdPool getInstance() {
        return INSTANCE;
    }

    public synchronized void addAd(NativeAd2 ad) {
        if (ad != null) {
            ads.add(ad);
        }
    }

    /** The oldest ad still valid, taken out of the pool; null when none. */
    public synchronized NativeAd2 getAd() {
        while (!ads.isEmpty()) {
            NativeAd2 ad = ads.removeFirst();
            if (!ad.hasExpired()) {
                return ad;
            }
        }
        return null;
    }

    public synchronized int size() {
        return ads.size();
    }

    /** Drops the oldest ad. */
    public synchronized void evict() {
        if (!ads.isEmpty()) {
            ads.removeFirst();
        }
    }
}
