/*
 * Receives the stages of one image load: start, loaded bitmap, failure with a throwable, or an
 * error code and message.
 */
package com.telbenex.cml.netimage.loader;

import android.graphics.Bitmap;

/**
 * 图片加载返回回调
 */
public interface ImageLoadCallback {

    public void onLoading();

    public void onBitmapLoaded(Bitmap bitmap);

    public void onBitmapFailed(Throwable throwable);

    public void onError(final int error, final String message);

}
