/*
 * Holds the ads loaded for each ad scene in process-wide lists and times how long each scene took
 * to load. Loaders add items under a scene and then call onAdLoaded, which logs the count and the
 * duration. Readers take items from the front of the list, and an item whose isAvailable is false
 * is discarded on the way rather than returned. Every method that touches the maps is synchronized
 * on the single instance.
 */
package com.telbenex.business.sdk.ad;

import com.telbenex.business.sdk.AdController;
import com.telbenex.business.sdk.BusinessItem;
import com.telbenex.business.sdk.wrapper.ReportWrapper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The ads loaded for each scene of the SDK, kept until shown; an item that is no longer
 * available is dropped when taken.
 */
public class AdDataManager {

    private static final AdDataManager INSTANCE = new AdDataManager();

    private final Map<AdController.AdScene, List<BusinessItem>> ads =
            new EnumMap<AdController.AdScene, List<BusinessItem>>(AdController.AdScene.class);
    private final Map<AdController.AdScene, Long> loadStart =
            new EnumMap<AdController.AdScene, Long>(AdController.AdScene.class);
    private boolean debug;

    public static AdDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts timing the loads of every scene, reported when each scene's ads arrive.
     */
    public synchronized void initLoadingTimers() {
        // All scenes get one shared start time, so each scene's report measures from the same
        // moment.
        long now = System.currentTimeMillis();
        for (AdController.AdScene scene : AdController.AdScene.values()) {
            loadStart.put(scene, now);
        }
    }

    public synchronized void clearAdData(AdController.AdScene scene) {
        ads.remove(scene);
    }

    public synchronized void addAdData(AdController.AdScene scene, BusinessItem item) {
        if (item == null) {
            return;
        }
        List<BusinessItem> list = ads.get(scene);
        if (list == null) {
            list = new ArrayList<BusinessItem>();
            ads.put(scene, list);
        }
        list.add(item);
    }

    /**
     * Takes the first available item of the scene, or null.
     */
    public synchronized BusinessItem takeAdData(AdController.AdScene scene) {
        // Unavailable items are removed as well, so a scene holding [expired, fresh] yields fresh
        // and ends empty.
        List<BusinessItem> list = ads.get(scene);
        while (list != null && !list.isEmpty()) {
            BusinessItem item = list.remove(0);
            if (item.isAvailable()) {
                return item;
            }
        }
        return null;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public synchronized void onAdLoaded(AdController.AdScene scene) {
        // Removing the start time means only the first report after initLoadingTimers gets a real
        // duration; later reports for that scene log 0. For example, a scene started at 1000 ms
        // and loaded at 1450 ms logs time 450.
        Long start = loadStart.remove(scene);
        long cost = start == null ? 0 : System.currentTimeMillis() - start;
        List<BusinessItem> list = ads.get(scene);
        ReportWrapper.log(false, "launcher_business_ad_loaded", "scene", scene.name(),
                "count", String.valueOf(list == null ? 0 : list.size()), "time", String.valueOf(cost));
    }
}
