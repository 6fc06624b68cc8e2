/*
 * Keeps a list of LoaderCallbacks, ignoring null and duplicate registrations. Each dispatch walks
 * a copy taken under the lock, so callbacks run outside the lock, and one may register or
 * unregister during a dispatch without disturbing the loop.
 */
package com.telbenex.launcher.weather;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands every forecast the launcher loads (WeatherLoadTask) to the registered tip queues, so the
 * weather reminders follow the same data as the widgets.
 */
public class WeatherAlertSource {

    private static final WeatherAlertSource INSTANCE = new WeatherAlertSource();

    /**
     * Guarded by this object's lock through the synchronized methods.
     */
    private final List<WeatherSdkLoader.LoaderCallback> callbacks = new ArrayList<WeatherSdkLoader.LoaderCallback>();

    public static WeatherAlertSource getInstance() {
        return INSTANCE;
    }

    public synchronized void register(WeatherSdkLoader.LoaderCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void unregister(WeatherSdkLoader.LoaderCallback callback) {
        callbacks.remove(callback);
    }

    private synchronized List<WeatherSdkLoader.LoaderCallback> copy() {
        return new ArrayList<WeatherSdkLoader.LoaderCallback>(callbacks);
    }

    /**
     * Package-private: loads started inside this package feed it, and every callback registered at
     * the time of the copy hears the result.
     */
    void dispatchLoaded(WeatherPayload payload) {
        for (WeatherSdkLoader.LoaderCallback callback : copy()) {
            callback.onLoaded(payload);
        }
    }

    void dispatchFailed(int code) {
        for (WeatherSdkLoader.LoaderCallback callback : copy()) {
            callback.onFailed(code);
        }
    }
}
