package com.telbenex.launcher.business.ads;

import com.cmcm.adsdk.nativead.NativeAd2;
import com.cmcm.adsdk.nativead.NativeAdListener;
import com.cmcm.adsdk.nativead.NativeAdManager;
import com.telbenex.business.sdk.BusinessItem;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.ad.AdLoaderFactory;
import com.telbenex.launcher.business.BusinessItemFactory;

import java.util.LinkedList;

/**
 * Keeps the business items (native ads) the launcher's promoted item slot shows. loadItems asks
 * the ad SDK; each loaded ad is kept until getItem hands it out.
 */
public class BusinessItemManager implements NativeAdListener {
    static final String POSITION_ID = "3254110";
    private static final BusinessItemManager instance = new BusinessItemManager();

    private final LinkedList<BusinessItem> items = new LinkedList<BusinessItem>();
    private NativeAdManager adManager;
    private int pending;

    public static BusinessItemManager getInstance() {
        return instance;
    }

    private BusinessItemManager() {
    }

    public synchronized BusinessItem getItem() {
        return items.poll();
    }

    /** Asks for count more ads; nothing is asked while ads are off (Pro launcher). */
    public synchronized void loadItems(int count) {
        if (AdSettings.getInstance().isAdDisabled() || count <= 0) {
            return;
        }
        if (adManager == null) {
            adManager = AdLoaderFactory.createNativeAdManager(LauncherApplication.getAppContext(), POSITION_ID);
            adManager.setNativeAdListener(this);
        }
        pending += count;
        adManager.loadAd();
    }

    public synchronized void clear() {
        items.clear();
        pending = 0;
    }

    @Override
    public synchronized void adLoaded() {
        if (pending <= 0) {
            return;
        }
        NativeAd2 ad = adManager.getAd();
        if (ad != null) {
            items.add(BusinessItemFactory.create(ad));
        }
        if (--pending > 0) {
            adManager.loadAd();
        }
    }

    @Override
    public synchronized void adFailedToLoad(int errorCode) {
        pending = 0;
    }

    @Override
    public void adClicked(NativeAd2 ad) {
    }
}
