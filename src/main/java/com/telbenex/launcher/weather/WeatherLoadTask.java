/*
 * Decides for each load whether the saved forecast is fresh enough to hand out or a new one must
 * come from WeatherSdkLoader, and passes every outcome to the static list of WeatherLoadCallbacks
 * that all tasks share. load() checks the saved forecast's age, then the saved fix and the
 * location permission. It then fills the request config and starts a new loader after detaching
 * the previous one. The loader answers through onLoaded, onFailed or onTimeout. A good answer is
 * recorded in LocationCache and saved through CacheHelper before listeners hear of it. A failure
 * still hands out the saved forecast when the loader's code says it is good.
 */
package com.telbenex.launcher.weather;

import android.content.Context;

import com.cmcm.launcher.utils.PermissionUtils;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.cache.CacheableItem;
import com.telbenex.launcher.weather.data.WeatherData2;
import com.telbenex.launcher.weather.location.LocationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the forecast of where the user is for the weather views: the kept forecast while it is
 * fresh (LocationCache's update interval), else through the weather SDK (WeatherSdkLoader),
 * locating first when the last fix is stale. Every registered WeatherLoadCallback hears of it.
 */
public class WeatherLoadTask implements WeatherSdkLoader.LoaderCallback {

    public enum LoadType {
        LoadWeather
    }

    /** WeatherSdkLoader's code for "the kept forecast is still good". */
    private static final int CODE_USE_CACHE = -2017;

    /**
     * Shared by every task, so a listener added once hears the loads of all tasks; guarded by its
     * own lock and read only through the copy callbacks() makes.
     */
    private static final List<WeatherLoadCallback> CALLBACKS = new ArrayList<WeatherLoadCallback>();

    private final LocationCache source;
    private final LoadType type;
    private final WeatherRequestConfig config = new WeatherRequestConfig();
    private WeatherSdkLoader loader;
    /**
     * Cleared only while fetchWithLastLocation's load call runs; load reads it to pick method 1
     * and loader.refresh().
     */
    private boolean locateFirst = true;

    public WeatherLoadTask(LocationCache source, LoadType type) {
        this.source = source;
        this.type = type;
    }

    public static void addCallback(WeatherLoadCallback callback) {
        synchronized (CALLBACKS) {
            if (callback != null && !CALLBACKS.contains(callback)) {
                CALLBACKS.add(callback);
            }
        }
    }

    public static void removeCallback(WeatherLoadCallback callback) {
        synchronized (CALLBACKS) {
            CALLBACKS.remove(callback);
        }
    }

    public WeatherRequestConfig getConfig() {
        return config;
    }

    /** force skips the kept forecast. */
    public void load(boolean force) {
        final WeatherData2 cached = CacheHelper.getInstance().getWeatherData();
        // Converts the stored seconds to milliseconds: a forecast saved at 1,000 s and read at
        // 1,600,000 ms has an age of 600,000 ms, which is compared with the update interval as
        // milliseconds.
        long age = System.currentTimeMillis() - CacheHelper.getInstance().getLastUpdateTimeSeconds() * 1000;
        if (!force && cached != null && age < source.getUpdateInterval()) {
            // Cache hits reach listeners through a post to the UI thread, while the start notices
            // further down run on the caller's thread.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (WeatherLoadCallback callback : callbacks()) {
                        callback.onLoadSuccess(cached, WeatherLoadCallback.WeatherSource.Cache);
                    }
                }
            });
            return;
        }
        Context context = LauncherHolder.getInstance().getContext();
        boolean located = LocationHelper.getInstance().getCachedLocation() != null;
        // The fix counts as stale only when LocationCache judges it old and has locating switched
        // on; a stale fix without permission still falls back to method 1.
        boolean stale = source.isLocationStale(LocationHelper.getInstance().getLocationTime(),
                System.currentTimeMillis()) && source.isLocationEnabled();
        boolean canLocate = PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
        // With no saved fix and no permission there is nothing to ask for, so onFailed(-1) reports
        // a failure, because -1 is not the use-cache code.
        if (!located && !canLocate) {
            onFailed(-1);
            return;
        }
        // method 0 locates first; 1 asks for the last place.
        config.method = locateFirst && stale && canLocate ? 0 : 1;
        config.locateInterval = source.getLocateInterval();
        // Listeners hear of the start before the old loader is cancelled and the new one begins.
        for (WeatherLoadCallback callback : callbacks()) {
            callback.onLoadStart();
        }
        // Detaching this task from the previous loader before cancelling it keeps a late answer
        // from that loader out of onLoaded and onFailed.
        cancel();
        loader = new WeatherSdkLoader(context);
        loader.addCallback(this);
        // Without locateFirst the loader's refresh() runs instead of load(config), and
        // config.method reads 1, so WeatherDataManager.isLocating() reports no locating.
        if (locateFirst) {
            loader.load(config);
        } else {
            loader.refresh();
        }
    }

    /** allowCache false always asks the server. */
    public void refresh(boolean allowCache) {
        load(!allowCache);
    }

    /** Asks the server for the last known place, without finding the place again. */
    public void fetchWithLastLocation() {
        // load reads the flag before it returns, so restoring it straight after makes later loads
        // locate first again.
        locateFirst = false;
        load(true);
        locateFirst = true;
    }

    public void cancel() {
        if (loader != null) {
            loader.removeCallback(this);
            loader.cancel();
            loader = null;
        }
    }

    /**
     * Takes a copy under the lock, so listeners can add or remove themselves while they are being
     * notified, with no ConcurrentModificationException and without the lock held during their
     * calls.
     */
    private static List<WeatherLoadCallback> callbacks() {
        synchronized (CALLBACKS) {
            return new ArrayList<WeatherLoadCallback>(CALLBACKS);
        }
    }

    @Override
    public void onLoaded(WeatherPayload result) {
        // Cleared first so that a later cancel() leaves alone a loader that has already answered.
        loader = null;
        WeatherData2 data = toData(result);
        if (data == null) {
            onFailed(-2);
            return;
        }
        // Records the fetch time in LocationCache and keeps the forecast in CacheHelper, where
        // load() and onFailed read it back; the alert source gets the raw payload and listeners
        // get the converted data.
        source.setUpdateTime(System.currentTimeMillis());
        CacheHelper.getInstance().save(data);
        WeatherAlertSource.getInstance().dispatchLoaded(result);
        for (WeatherLoadCallback callback : callbacks()) {
            callback.onLoadSuccess(data, WeatherLoadCallback.WeatherSource.Network);
        }
    }

    /** The payload as the views take it (days by date, the next hours), or null when incomplete. */
    static WeatherData2 toData(WeatherPayload result) {
        if (result == null || result.locationsByKey == null || result.locations == null) {
            return null;
        }
        // Without settings an empty CacheableItem is used as the city, so the converters always
        // get a non-null city.
        CacheableItem city = result.settings != null ? result.settings : new CacheableItem();
        HashMap<String, WeatherInfo> weatherMap = WeatherForecast.toWeatherInfoMap(result.locationsByKey, city);
        // A payload the converter can't map gives null here, which onLoaded turns into
        // onFailed(-2).
        if (weatherMap == null) {
            return null;
        }
        WeatherData2 data = new WeatherData2();
        data.weatherMap = weatherMap;
        data.weatherList = WeatherForecast.buildForecastList(weatherMap, result.locations, city);
        data.locationInfo = result.weatherInfo;
        data.weatherSource = result.extra;
        data.weatherCity = city;
        return data;
    }

    @Override
    public void onFailed(int code) {
        loader = null;
        // The alert source hears of every failure, including the use-cache code.
        WeatherAlertSource.getInstance().dispatchFailed(code);
        final WeatherData2 cached = CacheHelper.getInstance().getWeatherData();
        // Only the use-cache code with a saved forecast becomes a success from Cache. Any other
        // code, or that code with nothing saved, becomes a Network failure; for example, -2 from
        // onLoaded gives onLoadFailure.
        final boolean useCache = code == CODE_USE_CACHE && cached != null;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (WeatherLoadCallback callback : callbacks()) {
                    if (useCache) {
                        callback.onLoadSuccess(cached, WeatherLoadCallback.WeatherSource.Cache);
                    } else {
                        callback.onLoadFailure(WeatherLoadCallback.WeatherSource.Network);
                    }
                }
            }
        });
    }

    @Override
    public void onTimeout() {
        // Handled as failure code -1, so listeners get onLoadFailure and never the saved forecast.
        onFailed(-1);
    }
}
