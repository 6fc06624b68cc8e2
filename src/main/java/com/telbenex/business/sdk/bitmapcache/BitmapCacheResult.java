package com.telbenex.business.sdk.bitmapcache;

/**
 * The outcome of a cache load: the picture, or none when it failed.
 */
public class BitmapCacheResult {

    public final CachedBitmap bitmap;

    public BitmapCacheResult(CachedBitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isSuccess() {
        return bitmap != null && bitmap.getBitmap() != null;
    }
}
