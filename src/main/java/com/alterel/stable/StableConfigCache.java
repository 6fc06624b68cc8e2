/*
 * Process-wide store of setting values by key, reached through a lazily built singleton. Every
 * read and write locks the instance, so helpers and the provider can call it from different
 * threads.
 */
package com.alterel.stable;

import java.util.HashMap;
import java.util.Map;

class StableConfigCache {
    /**
     * Values are boxed by their update type, and each getter casts to its own type, so reading a
     * key with a different getter than the one that wrote it throws ClassCastException.
     */
    private Map<String, Object> mMap = new HashMap<>();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation happen once.
     */
    private static final class Holder {
        private static final StableConfigCache instance = new StableConfigCache();
    }

    static StableConfigCache getInstance() {
        return Holder.instance;
    }

    private StableConfigCache() {
    }

    /**
     * 判断 Cache 中是否存在key
     */
    boolean hasKey(String key) {
        synchronized (this) {
            // Checks the key set rather than the value, so a key stored with a null value still
            // counts as present and is not reseeded.
            return mMap.keySet().contains(key);
        }
    }

    /**
     * 从 Cache 中获得 String值
     */
    String getString(String key, String defaultValue) {
        synchronized (this) {
            String value = (String) mMap.get(key);
            // A stored null and an absent key both yield defaultValue; for example, a key updated
            // to null returns whatever default the caller passes.
            return value == null ? defaultValue : value;
        }
    }

    /**
     * 从 Cache 中获得 int值
     */
    int getInt(String key, int defaultValue) {
        synchronized (this) {
            Integer value = (Integer) mMap.get(key);
            return value == null ? defaultValue : value;
        }
    }

    /**
     * 从Cache中获得 long值
     */
    long getLong(String key, long defaultValue) {
        synchronized (this) {
            Long value = (Long) mMap.get(key);
            return value == null ? defaultValue : value;
        }
    }

    /**
     * 从Cache中获得 float值
     */
    float getFloat(String key, float defaultValue) {
        synchronized (this) {
            Float value = (Float) mMap.get(key);
            return value == null ? defaultValue : value;
        }
    }

    /**
     * 从Cache中获得 boolean值
     */
    boolean getBoolean(String key, boolean defaultValue) {
        synchronized (this) {
            Boolean value = (Boolean) mMap.get(key);
            return value == null ? defaultValue : value;
        }
    }

    /**
     * 向Cache中设置String值
     */
    void updateString(String key, String value) {
        synchronized (this) {
            mMap.put(key, value);
        }
    }

    /**
     * 向Cache中设置int值
     */
    void updateInt(String key, int value) {
        synchronized (this) {
            mMap.put(key, value);
        }
    }

    /**
     * 向Cache中设置long值
     */
    void updateLong(String key, long value) {
        synchronized (this) {
            mMap.put(key, value);
        }
    }

    /**
     * 向Cache中设置float值
     */
    void updateFloat(String key, float value) {
        synchronized (this) {
            mMap.put(key, value);
        }
    }

    /**
     * 向Cache中设置boolean值
     */
    void updateBoolean(String key, boolean value) {
        synchronized (this) {
            mMap.put(key, value);
        }
    }
}
