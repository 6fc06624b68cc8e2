/*
 * Holds one lazily created LruCache of arbitrary objects with a budget of 1,048,576 units.
 * DiskCache calls clear when decoding a bitmap runs out of memory. estimateSize always returns the
 * base sizeOf, so every entry weighs one unit whatever its type.
 */
package com.welrovan.dialer.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.Serializable;

public class MemoryCache{
    private static MemoryCache instance;
    private LruCache<String, Object> cache = null;

    public static synchronized MemoryCache getInstance(){
        if(instance == null){
            instance = new MemoryCache();
        }
        return instance;
    }

    private MemoryCache(){
        cache = new LruCache<String, Object>(1024* 1024){
            @Override
            protected int sizeOf(String key, Object value){
                return estimateSize(key, value);
            }

            protected int estimateSize(String key, Object value){
                if(value instanceof Bitmap){
                    ((Bitmap) value).getByteCount();
                } else if(value instanceof Serializable){

                }
                return super.sizeOf(key, value);
            }
        };
    }

    public boolean clear(){
        // Eviction is synchronized on the cache object itself, and this method always reports
        // true.
        synchronized (cache){
            cache.evictAll();
            return true;
        }
    }
}
