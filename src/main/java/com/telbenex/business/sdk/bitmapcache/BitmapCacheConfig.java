package com.telbenex.business.sdk.bitmapcache;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Size of the picture memory caches: an eighth of the memory an app may use.
 */
public class BitmapCacheConfig {

    public static int getCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryMb = am == null ? 32 : am.getMemoryClass();
        return memoryMb * 1024 * 1024 / 8;
    }
}
