/*
 * Wraps two ad loaders for one placement id: an interstitial loader that yields a single ad, and a
 * native list loader that yields a batch. Both are built in the constructor from the application
 * context. Results of a batch load go to one optional listener, and getAds copies the list
 * loader's current ads.
 */
package com.alterel.card;

import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAdListManager;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.ad.AdLoaderFactory;
import com.telbenex.launcher.ad.InterstitialAdLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdLoaderWrapper {

    private String mPosId;
    private InterstitialAdLoader mLoader;
    private NativeAdListManager mListLoader;
    private CardManager.AdLoadListener mAdLoadListener = null;
    /**
     * Set by onLoadProcess during a batch load and cleared by loadAds, so the listener sees
     * whether progress was reported for the latest request.
     */
    private boolean isLoadSuccess = false;

    private CopyOnWriteArrayList<NativeAd2> ads;

    public AdLoaderWrapper(String posId) {
        this.mPosId = posId;
        mLoader = AdLoaderFactory.createInterstitialAd(LauncherApplication.getInstance().getApplicationContext(), mPosId);
        mListLoader = AdLoaderFactory.createNativeAdListManager(LauncherApplication.getInstance().getApplicationContext(), mPosId, new INativeAdListListener() {
            @Override
            public void onLoadProcess() {
                isLoadSuccess = true;
            }

            @Override
            public void adLoaded() {
                if (mAdLoadListener != null) {
                    mAdLoadListener.onFinish(isLoadSuccess, 0);
                }
            }

            @Override
            public void adFailedToLoad(int error) {
                // The SDK's error value is not forwarded; like adLoaded, this passes the progress
                // flag with code 0, so a failure before any progress arrives as false.
                if (mAdLoadListener != null) {
                    mAdLoadListener.onFinish(isLoadSuccess, 0);
                }
            }

            @Override
            public void adClicked(NativeAd2 ad) {

            }
        });
    }

    public void load() {
        mLoader.loadAd();
    }

    public void loadAds(int num) {
        isLoadSuccess = false;
        mListLoader.loadAds(num);
    }

    public NativeAd2 getAd() {
        return mLoader.getAd();
    }

    public void setAdLoadListener(CardManager.AdLoadListener listener) {
        this.mAdLoadListener = listener;
    }

    public List<NativeAd2> getAds() {
        // Copies the list into a fresh CopyOnWriteArrayList on each call, replacing the previous
        // copy held in ads.
        ads = new CopyOnWriteArrayList<NativeAd2>(mListLoader.getAdList());
        return ads;
    }
}
