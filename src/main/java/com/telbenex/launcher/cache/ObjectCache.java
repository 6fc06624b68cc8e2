/*
 * Keeps app objects in one process-wide in-memory LRU cache whose keys pass through CacheKeys.key
 * before every get, put, remove or contains check, so callers may pass raw keys. Entry weight
 * comes from sizeOf: a bitmap's byte count, the getSize of a WeatherInfo or CacheableItem, or the
 * LruCache default for anything else. Every public operation locks on the cache object itself, so
 * all callers share one lock.
 */
package com.telbenex.launcher.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.cmcm.launcher.utils.CacheKeys;
import com.telbenex.launcher.weather.WeatherInfo;

import java.io.Serializable;

/**
 * memory cache
 */
public class ObjectCache {

    private LruCache<String, Object> cache = null;
    private static ObjectCache instance;

    /**
     * Lazy singleton; the class-level lock stops two threads from each creating an instance on
     * first use.
     */
    public static synchronized ObjectCache getInstance() {
        if (instance == null) {
            instance = new ObjectCache();
        }

        return instance;
    }

    private ObjectCache() {
        // The limit of 1,048,576 is in sizeOf units. Entries that reach the default size count as
        // 1 each, so a WeatherInfo whose getSize is 2048 weighs as much as 2048 such entries.
        // Sizes must not be negative.
        cache = new LruCache<String, Object>(1024 * 1024) {
            @Override
            protected int sizeOf(String key, Object value) {
                if (value instanceof Bitmap) {
                    // bitmaps weigh their byte count
                    return ((Bitmap) value).getByteCount();
                } else if (value instanceof WeatherInfo) {
                    return ((WeatherInfo) value).getSize();
                } else if (value instanceof CacheableItem) {
                    return ((CacheableItem) value).getSize();
                } else if (value instanceof Serializable) {
                    // serializable objects use the default entry size
                }

                // Serializable values and any other type land here, where the LruCache default
                // weighs each entry as 1.
                return super.sizeOf(key, value);
            }
        };
    }

    public Object get(String key) {
        synchronized (cache) {
            key = CacheKeys.key(key);

            Object cachedObject = cache.get(key);
            // A recycled bitmap cannot be drawn, so it is evicted and reported as a miss; callers
            // get null both for absent and for recycled entries.
            if (cachedObject instanceof Bitmap && ((Bitmap) cachedObject).isRecycled()) {
                cache.remove(key);
                cachedObject = null;
            }

            return cachedObject;
        }
    }

    public boolean put(String key, Object item) {
        return putWithDuration(key, item, -1);
    }

    /**
     * A null item stores nothing and returns false; otherwise any entry under the same normalized
     * key is replaced and true is returned.
     */
    public boolean putWithDuration(String key, Object item, long duration) {
        if (item != null) {
            synchronized (cache) {
                key = CacheKeys.key(key);
                cache.put(key, item);
                return true;
            }
        }

        return false;
    }

    public boolean remove(String key) {
        synchronized (cache) {
            key = CacheKeys.key(key);
            cache.remove(key);
            return true;
        }
    }

    public boolean clear() {
        synchronized (cache) {
            cache.evictAll();
        }

        return true;
    }

    public boolean contains(String key) {
        synchronized (cache) {
            key = CacheKeys.key(key);
            // Checking a snapshot copy, rather than calling get, leaves the entry's LRU position
            // unchanged.
            return cache.snapshot().containsKey(key);
        }
    }
}
