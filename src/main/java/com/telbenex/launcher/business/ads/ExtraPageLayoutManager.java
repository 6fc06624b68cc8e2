/*
 * Holds one process-wide list of native ads behind the singleton, and every method is synchronized
 * on it, so fills and reads do not interleave. Readers get a copy, so later pruning or adding does
 * not change a list they already hold.
 */
package com.telbenex.launcher.business.ads;

import com.cmcm.adsdk.nativead.NativeAd2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The cache of menu native ads MenuAdProvider fills and shows from; expired ads are dropped when
 * the cache is read.
 */
public class ExtraPageLayoutManager {
    private static final ExtraPageLayoutManager instance = new ExtraPageLayoutManager();
    private final List<NativeAd2> ads = new ArrayList<NativeAd2>();

    public static ExtraPageLayoutManager getInstance() {
        return instance;
    }

    private ExtraPageLayoutManager() {
    }

    public synchronized void addAds(List<NativeAd2> newAds) {
        for (NativeAd2 ad : newAds) {
            // Null entries and ads already in the list (by equals) are skipped, so adding the same
            // batch twice keeps one of each.
            if (ad != null && !ads.contains(ad)) {
                ads.add(ad);
            }
        }
    }

    public synchronized List<NativeAd2> getAds() {
        Iterator<NativeAd2> it = ads.iterator();
        while (it.hasNext()) {
            if (it.next().hasExpired()) {
                it.remove();
            }
        }
        return new ArrayList<NativeAd2>(ads);
    }

    public synchronized int getCacheSize() {
        return getAds().size();
    }
}
