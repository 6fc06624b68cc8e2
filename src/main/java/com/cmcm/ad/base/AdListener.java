package com.cmcm.ad.base;

import com.cmcm.adsdk.nativead.NativeAdListener;

/**
 * The native-ad load listener under the name the launcher's ad wrappers use.
 */
public interface AdListener extends NativeAdListener {
}
