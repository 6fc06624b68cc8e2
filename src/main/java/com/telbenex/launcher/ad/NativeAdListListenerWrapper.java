package com.telbenex.launcher.ad;

import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.cmcm.launcher.utils.logging.Logger2;

/**
 * Passes a list load's results on to the caller's listener and logs failures with the unit id.
 */
public class NativeAdListListenerWrapper implements INativeAdListListener {
    private final INativeAdListListener listener;
    private final String unitId;

    public NativeAdListListenerWrapper(INativeAdListListener listener, String unitId) {
        this.listener = listener;
        this.unitId = unitId;
    }

    @Override
    public void onLoadProcess() {
        if (listener != null) {
            listener.onLoadProcess();
        }
    }

    @Override
    public void adLoaded() {
        if (listener != null) {
            listener.adLoaded();
        }
    }

    @Override
    public void adFailedToLoad(int errorCode) {
        Logger2.info("NativeAdList", "unit " + unitId + " failed: " + errorCode);
        if (listener != null) {
            listener.adFailedToLoad(errorCode);
        }
    }

    @Override
    public void adClicked(NativeAd2 ad) {
        if (listener != null) {
            listener.adClicked(ad);
        }
    }
}
