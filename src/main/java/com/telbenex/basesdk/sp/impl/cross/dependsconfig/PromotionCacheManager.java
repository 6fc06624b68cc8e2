/*
 * Stores promotion-cache bookkeeping as long and int entries in DependsConfigStore, so each value
 * follows that store's main-process or provider route. One instance is created by the holder class
 * when getInstance first loads it. getInstance takes a context and overwrites appContext on every
 * call, and the holder reads that field only at that first load.
 */
package com.telbenex.basesdk.sp.impl.cross.dependsconfig;

import android.content.Context;

public class PromotionCacheManager {

    private static Context appContext;
    private DependsConfigStore store;
    private String pendingKey = null;

    /**
     * The context must be non-null, since getApplicationContext is called on it. Every call
     * returns the same instance whatever context is passed.
     */
    public static PromotionCacheManager getInstance(Context context) {
        appContext = context.getApplicationContext();
        return InstanceHolder.INSTANCE;
    }

    private PromotionCacheManager(Context context) {
        store = DependsConfigStore.getInstance();
    }


    public long getLastPromotionCacheTime() {
        // A result of 0 means no cache time has been stored yet.
        return getLong("last_promotion_cache_time", 0L);
    }

    public void setLastPromotionCacheTime(long time) {
        putLong("last_promotion_cache_time", time);
    }


    public long getLong(String key, long defaultValue) {
        return store.getLongValue( key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return store.getIntValue( key, defaultValue);
    }

    public void putLong(String key, long value) {
        store.setLongValue( key, value);
    }

    public void putInt(String key, int value) {
        store.setIntValue( key, value);
    }

    private static class InstanceHolder {
        private static final PromotionCacheManager INSTANCE = new PromotionCacheManager(appContext);
    }
}
