package com.telbenex.business.sdk.bitmapcache;

import android.graphics.Bitmap;

/**
 * A picture of the BitmapCache and the address it came from.
 */
public class CachedBitmap {

    private final String url;
    private final Bitmap bitmap;

    public CachedBitmap(String url, Bitmap bitmap) {
        this.url = url;
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
