/*
 * Adapts the shared CommonPrefs instance to KeyValueStore. Long reads and writes go straight to
 * it, while getTimeout returns 0, getVersion null and isEnabled false.
 */
package com.telbenex.launcher.weather;

import com.obsarel.weather.request.store.KeyValueStore;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;

import java.util.concurrent.TimeUnit;

public class WeatherPreferenceStore implements KeyValueStore {

    private CommonPrefs preferences;
    /**
     * Thirty minutes in milliseconds, 1,800,000.
     */
    private static final long cacheDuration = TimeUnit.MINUTES.toMillis(30);

    public WeatherPreferenceStore() {
        preferences = CommonPrefs.getInstance();
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public void putLong(String key, long value) {
        preferences.putLong(key, value);
    }

    @Override
    public long getTimeout() {
        return 0;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
