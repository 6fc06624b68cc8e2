package com.telbenex.launcher.safe.util.collection;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * A map whose values are held softly: a value the memory needs back is gone, and get answers null for it.
 */
public class SoftReferenceMap<K, V> {
    private final HashMap<K, SoftReference<V>> map = new HashMap<K, SoftReference<V>>();

    public synchronized void put(K key, V value) {
        map.put(key, new SoftReference<V>(value));
    }

    public synchronized V get(K key) {
        SoftReference<V> ref = map.get(key);
        V value = ref == null ? null : ref.get();
        if (ref != null && value == null) {
            map.remove(key);
        }
        return value;
    }

    public synchronized V remove(K key) {
        SoftReference<V> ref = map.remove(key);
        return ref == null ? null : ref.get();
    }
}
