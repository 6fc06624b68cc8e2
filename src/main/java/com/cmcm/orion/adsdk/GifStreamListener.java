package com.cmcm.orion.adsdk;

import java.io.InputStream;

/**
 * Result of an animated-picture download for an ad.
 */
public interface GifStreamListener {

    void onSuccessed(InputStream inputStream);

    void onFailed(String errorMsg);
}
