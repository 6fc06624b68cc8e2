/*
 * Stores long values by key. getTimeout gives the millisecond gap ForecastFetcher enforces between
 * backend requests.
 */
package com.obsarel.weather.request.store;

/**
 * 键值存储
 * <p/>
 */
public interface KeyValueStore {
    long getLong(String key, long defVal);

    void putLong(String key, long value);

    long getTimeout();

    String getVersion();

    boolean isEnabled();
}
