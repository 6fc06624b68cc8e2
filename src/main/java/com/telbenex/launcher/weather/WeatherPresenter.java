package com.telbenex.launcher.weather;

import android.text.TextUtils;

import com.telbenex.launcher.cache.CacheableItem;
import com.telbenex.launcher.weather.data.WeatherData2;
import com.telbenex.launcher.weather.location.LocationHelper;

import java.util.HashMap;

/**
 * Feeds a weather widget: loads the forecast of the kept place (WeatherLoadTask) and tells the
 * widget when a load starts, succeeds or fails.
 */
public class WeatherPresenter implements WeatherLoadCallback {

    private WeatherViewListener listener;
    private WeatherLoadTask task;

    public WeatherPresenter(WeatherViewListener listener) {
        this.listener = listener;
    }

    public void init() {
        task = new WeatherLoadTask(new LocationCache(), WeatherLoadTask.LoadType.LoadWeather);
        WeatherLoadTask.addCallback(this);
    }

    /** force skips the kept forecast. */
    public void loadWeather(boolean force) {
        if (task != null) {
            task.load(force);
        }
    }

    /** The kept place's code (its name when it has none); "" when no place is known yet. */
    public String getCityId() {
        CacheableItem city = LocationHelper.getInstance().getCachedCity();
        if (city == null) {
            return "";
        }
        if (!TextUtils.isEmpty(city.getCityCode())) {
            return city.getCityCode();
        }
        return TextUtils.isEmpty(city.getCityName()) ? "" : city.getCityName();
    }

    public void release() {
        WeatherLoadTask.removeCallback(this);
        if (task != null) {
            task.cancel();
            task = null;
        }
        listener = null;
    }

    @Override
    public void onParamsReady(HashMap<String, String> params, String url, boolean isUserInfoChanged) {
    }

    @Override
    public void onLoadStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onLoadSuccess(WeatherData2 weatherData, WeatherSource source) {
        if (listener != null) {
            listener.onLoaded(weatherData);
        }
    }

    @Override
    public void onLoadFailure(WeatherSource source) {
        if (listener != null) {
            listener.onError();
        }
    }
}
