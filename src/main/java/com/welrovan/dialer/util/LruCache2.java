package com.welrovan.dialer.util;

import android.util.LruCache;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * An LRU cache whose entries can all be marked stale at once. A stale entry is still returned by
 * {@link #getEntry} and {@link #getPossiblyStale}, so callers can show it while they refresh it.
 */
public class LruCache2<K, V> {

    /**
     * A cached value and whether it was stored before the last {@link #expireAll()}.
     */
    public interface CacheEntry<V> {
        V getValue();

        boolean isStale();
    }

    private static class Entry<V> implements CacheEntry<V> {
        private final V value;
        private final AtomicInteger generation;
        private final int storedGeneration;

        Entry(V value, AtomicInteger generation) {
            this.value = value;
            this.generation = generation;
            this.storedGeneration = generation.get();
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public boolean isStale() {
            return storedGeneration != generation.get();
        }
    }

    private final LruCache<K, CacheEntry<V>> cache;
    private final AtomicInteger generation = new AtomicInteger(0);

    private LruCache2(int maxSize) {
        cache = new LruCache<>(maxSize);
    }

    public static <K, V> LruCache2<K, V> create(int maxSize) {
        return new LruCache2<>(maxSize);
    }

    public CacheEntry<V> getEntry(K key) {
        return cache.get(key);
    }

    public V getPossiblyStale(K key) {
        CacheEntry<V> entry = cache.get(key);
        return entry == null ? null : entry.getValue();
    }

    public void put(K key, V value) {
        cache.put(key, new Entry<>(value, generation));
    }

    /**
     * Marks every entry stored so far as stale.
     */
    public void expireAll() {
        generation.incrementAndGet();
    }
}
