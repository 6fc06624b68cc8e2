package com.telbenex.launcher.ad;

import android.content.Context;

import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAdListManager;

/**
 * List loader used while ads are enabled; the listener is told directly.
 */
public class EnhancedNativeAdListManager extends NativeAdListManager {
    public EnhancedNativeAdListManager(Context context, String unitId, INativeAdListListener listener) {
        super(context, unitId, listener);
    }
}
