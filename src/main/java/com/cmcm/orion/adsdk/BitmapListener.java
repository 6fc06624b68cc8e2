package com.cmcm.orion.adsdk;

import android.graphics.Bitmap;

/**
 * Result of a picture download for an ad.
 */
public interface BitmapListener {

    void onSuccessed(Bitmap bitmap);

    void onFailed(String errorMsg);
}
