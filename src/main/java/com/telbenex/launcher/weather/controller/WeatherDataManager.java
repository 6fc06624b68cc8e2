package com.telbenex.launcher.weather.controller;

import android.content.Context;
import android.text.format.DateFormat;

import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.launcher.weather.CacheHelper;
import com.telbenex.launcher.weather.LocationCache;
import com.telbenex.launcher.weather.WeatherInfo;
import com.telbenex.launcher.weather.WeatherLoadCallback;
import com.telbenex.launcher.weather.WeatherLoadTask;
import com.telbenex.launcher.weather.data.WeatherData2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The weather screen's data: loads the forecast through WeatherLoadTask and hands every step to
 * the screen's controllers.
 */
public class WeatherDataManager implements WeatherLoadCallback {

    private final WeatherLoadTask task;
    private final List<WeatherViewController> controllers = new ArrayList<WeatherViewController>();
    private WeatherData2 data;
    private boolean loading;

    public WeatherDataManager() {
        task = new WeatherLoadTask(new LocationCache(), WeatherLoadTask.LoadType.LoadWeather);
        WeatherLoadTask.addCallback(this);
    }

    public void addController(WeatherViewController controller) {
        controllers.add(controller);
    }

    /** The days of the shown forecast, by date; empty before one is loaded. */
    public HashMap<String, WeatherInfo> getWeatherData() {
        return data == null || data.weatherMap == null ? new HashMap<String, WeatherInfo>() : data.weatherMap;
    }

    public WeatherData2 getData() {
        return data;
    }

    /** When the forecast was last fetched, in seconds; 0 when never. */
    public long getLastUpdateTime() {
        return CacheHelper.getInstance().getLastUpdateTimeSeconds();
    }

    /** A load that finds the place first is running. */
    public boolean isLocating() {
        return loading && task.getConfig().method == 0;
    }

    /** useCache false fetches a new forecast even while the kept one is fresh. */
    public void loadWeather(boolean useCache) {
        loading = true;
        task.load(!useCache);
    }

    /** The kept forecast (Cache) or a new one (Network). */
    public void loadFromSource(final WeatherSource source) {
        if (source == WeatherSource.Cache) {
            final WeatherData2 cached = CacheHelper.getInstance().getWeatherData();
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (cached != null) {
                        onLoadSuccess(cached, WeatherSource.Cache);
                    } else {
                        onLoadFailure(WeatherSource.Cache);
                    }
                }
            });
        } else {
            loadWeather(false);
        }
    }

    public void destroy() {
        WeatherLoadTask.removeCallback(this);
        task.cancel();
        for (WeatherViewController controller : controllers) {
            controller.onDestroy();
        }
        controllers.clear();
    }

    /** "HH:mm" (or the 12-hour form) of the time, with the date when it is not today; "" for none. */
    public static String formatTime(Context context, long millis) {
        if (millis <= 0) {
            return "";
        }
        Date date = new Date(millis);
        String time = DateFormat.getTimeFormat(context).format(date);
        if (android.text.format.DateUtils.isToday(millis)) {
            return time;
        }
        return DateFormat.getDateFormat(context).format(date) + " " + time;
    }

    @Override
    public void onParamsReady(HashMap<String, String> params, String url, boolean isUserInfoChanged) {
        for (WeatherViewController controller : controllers) {
            controller.onParamsReady(params, url);
        }
    }

    @Override
    public void onLoadStart() {
        for (WeatherViewController controller : controllers) {
            controller.onLoadStart();
        }
    }

    @Override
    public void onLoadSuccess(WeatherData2 weatherData, WeatherSource source) {
        loading = false;
        data = weatherData;
        for (WeatherViewController controller : controllers) {
            controller.onLoadSuccess(weatherData, source);
        }
    }

    @Override
    public void onLoadFailure(WeatherSource source) {
        loading = false;
        for (WeatherViewController controller : controllers) {
            controller.onLoadFailure(source);
        }
    }
}
