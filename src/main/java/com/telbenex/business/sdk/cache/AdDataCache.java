package com.telbenex.business.sdk.cache;

import com.telbenex.business.sdk.AdController;
import com.telbenex.business.sdk.BusinessItem;
import com.telbenex.business.sdk.ad.AdDataManager;

/**
 * Hands out the ads kept for a scene.
 */
public class AdDataCache {

    private static final AdDataCache INSTANCE = new AdDataCache();

    public static AdDataCache getInstance() {
        return INSTANCE;
    }

    /**
     * Takes count items of the scene and returns the first of them (null when none is kept).
     */
    public BusinessItem getCachedItem(AdController.AdScene scene, int count) {
        BusinessItem first = null;
        for (int i = 0; i < Math.max(1, count); i++) {
            BusinessItem item = AdDataManager.getInstance().takeAdData(scene);
            if (first == null) {
                first = item;
            }
        }
        return first;
    }
}
