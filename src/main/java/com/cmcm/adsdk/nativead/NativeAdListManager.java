/*
 * Runs one waterfall walk for count ads and, when it ends, moves every cached ad into its own
 * list, which getAdList copies out; the list listener hears of each arrival through onLoadProcess.
 */
package com.cmcm.adsdk.nativead;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads several native ads of one position at once and hands them out as a list.
 */
public class NativeAdListManager extends NativeAdManager {

    private INativeAdListListener listListener;
    private final List<NativeAd2> adList = new ArrayList<NativeAd2>();

    public NativeAdListManager(Context context, String posId, INativeAdListListener listener) {
        super(context, posId);
        setListener(listener);
    }

    public void setListener(INativeAdListListener listener) {
        listListener = listener;
        setNativeAdListener(listener);
    }

    public void loadAds(int count) {
        load(count, null);
    }

    /**
     * The ads of the last finished load.
     */
    public List<NativeAd2> getAdList() {
        synchronized (adList) {
            return new ArrayList<NativeAd2>(adList);
        }
    }

    @Override
    protected void onAdArrived(CMNativeAd ad) {
        if (listListener != null) {
            listListener.onLoadProcess();
        }
    }

    @Override
    protected void onLoadFinished(int loaded) {
        synchronized (adList) {
            adList.clear();
            // The list is refilled before super notifies, so a listener calling getAdList from
            // adLoaded sees this load's ads; takeAds empties the cache, so getAd then finds
            // nothing.
            adList.addAll(takeAds());
        }
        super.onLoadFinished(loaded);
    }
}
