package com.alterel.util;

/**
 * A size-bounded cache that drops the least recently used entries.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
