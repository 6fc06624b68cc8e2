/*
 * Keeps one lazily created singleton that maps placement ids to AdLoaderWrapper instances and
 * decides how many native ads each batch load asks for. The batch size is a static field, computed
 * on the first loadAd and reused for every placement afterwards. Each id gets a single wrapper
 * shared by all callers.
 */
package com.alterel.card;

import android.text.TextUtils;

import com.cmcm.adsdk.nativead.NativeAd2;
import com.telbenex.infoc.DeviceInfo;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.screensaver.config.ScreenSaverConfig;

import java.util.HashMap;
import java.util.List;

public class CardAdLoader {
    private static final int DEFAULT_NUM = 1;
    private static CardAdLoader sInstance;
    private static int num = -1;
    private HashMap<String, AdLoaderWrapper> mAdLoaders = new HashMap<String, AdLoaderWrapper>();

    private CardAdLoader() {
    }

    public static CardAdLoader getInstance() {
        if (sInstance == null) {
            sInstance = new CardAdLoader();
        }
        return sInstance;
    }

    public void loadAd(String posId) {
        if (TextUtils.isEmpty(posId)) {
            return;
        }
        // Before the first load num is -1; once it holds another value it is not recomputed, so a
        // later change in config or SIM does not alter it.
        if (-1 == num) {
            num = getNumByMccAndCloud();
        }
        getOrCreateAdLoaderWrapper(posId).loadAds(num);
    }

    public static int getOldAdNum() {
        return num;
    }

    /**
     * Uses the cloud number only when the SIM operator string is a substring of the configured MCC
     * list; otherwise, or if the number fails to parse, the result is DEFAULT_NUM of 1.
     */
    private synchronized int getNumByMccAndCloud() {
        int neednum = DEFAULT_NUM;
        if (-1 == num) {
            String mcc = ScreenSaverConfig.getInstance().getMccs();
            String simMcc = DeviceInfo.getSimOperator(LauncherApplication.getInstance());

            if (mcc != null && simMcc != null && mcc.contains(simMcc)) {
                // cloud control
                if (-1 == num) {
                    try {
                        neednum = Integer.parseInt(ScreenSaverConfig.getInstance().getNumber());
                    } catch (Exception e) {
                        return neednum;
                    }
                }
            }
        } else {
            return num;
        }
        return neednum;
    }


    public List<NativeAd2> getAds(String posId) {
        return getOrCreateAdLoaderWrapper(posId).getAds();
    }

    public NativeAd2 getAd(String posId) {
        return getOrCreateAdLoaderWrapper(posId).getAd();
    }

    public void setAdLoadListener(String posId, CardManager.AdLoadListener listener) {
        AdLoaderWrapper wrapper = getOrCreateAdLoaderWrapper(posId);
        wrapper.setAdLoadListener(listener);
    }

    private AdLoaderWrapper getOrCreateAdLoaderWrapper(String posId) {
        // Locking the map keeps two threads from creating separate wrappers for the same id.
        synchronized (mAdLoaders) {
            AdLoaderWrapper wrapper = mAdLoaders.get(posId);
            if (wrapper == null) {
                wrapper = new AdLoaderWrapper(posId);
                mAdLoaders.put(posId, wrapper);
            }
            return wrapper;
        }
    }
}
