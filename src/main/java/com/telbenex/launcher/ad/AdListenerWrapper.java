/*
 * Forwards each ad callback unchanged to the listener given at construction: load success, load
 * failure with its error code, and a click with the clicked ad. If that listener is null, every
 * callback is dropped instead of throwing.
 */
package com.telbenex.launcher.ad;

import com.cmcm.ad.base.AdListener;
import com.cmcm.adsdk.nativead.NativeAd2;

/**
 * 广告监听的包装类，把回调转发给内部的监听器。
 */
public class AdListenerWrapper implements AdListener {
    AdListener delegate;
    String placement;

    public AdListenerWrapper(AdListener listener, String placement) {
        this.delegate = listener;
        this.placement = placement;
    }

    @Override
    public void adLoaded() {
        if (delegate != null) {
            delegate.adLoaded();
        }
    }

    @Override
    public void adFailedToLoad(int code) {
        if (delegate != null) {
            delegate.adFailedToLoad(code);
        }
    }

    @Override
    public void adClicked(NativeAd2 nativeAd2) {
        if (delegate != null) {
            delegate.adClicked(nativeAd2);
        }
    }
}
