/*
 * Runs a WeatherLoadTask that loads weather for the cached location. The given callback is
 * registered through WeatherLoadTask's static addCallback, so results go to that callback and not
 * to this class. refresh restarts the load, cancel stops it and unregisters the callback, and
 * getLocationName reads the cached location parameters.
 */
package com.telbenex.launcher.insertpage;

import com.telbenex.launcher.weather.CacheHelper;
import com.telbenex.launcher.weather.LocationCache;
import com.telbenex.launcher.weather.WeatherLoadCallback;
import com.telbenex.launcher.weather.WeatherLoadTask;

import java.util.HashMap;

public class WeatherLocationLoader {
    private LocationCache weatherSource;
    private WeatherLoadTask weatherTask;
    private WeatherLoadCallback listener;
    private CacheHelper cacheHelper = CacheHelper.getInstance();

    public WeatherLocationLoader(WeatherLoadCallback listener) {
        weatherSource = new LocationCache();
        weatherTask = new WeatherLoadTask(weatherSource, WeatherLoadTask.LoadType.LoadWeather);
        weatherTask.getConfig().reset();
        this.listener = listener;
        // The callback is added through a static method, so cancel must be called to remove it;
        // dropping this loader alone does not.
        WeatherLoadTask.addCallback(this.listener);
    }

    public void refresh() {
        if (weatherTask == null) {
            return;
        }
        // Any running load is cancelled before the new load(false) starts.
        weatherTask.cancel();
        weatherTask.load(false);
    }

    public void cancel() {
        if (weatherTask != null) {
            weatherTask.cancel();
        }
        WeatherLoadTask.removeCallback(listener);
    }

    public String getLocationName() {
        // Returns the most specific name present, checking county, then city, province and
        // country. With only city and country keys the city name is returned; with none of the
        // keys, or no params, the result is empty.
        HashMap<String, String> message = cacheHelper.getLocationParams();
        if (message != null) {
            if (message.containsKey("county_name")) {
                return message.get("county_name");
            }
            if (message.containsKey("city_name")) {
                return message.get("city_name");
            }
            if (message.containsKey("province_name")) {
                return message.get("province_name");
            }
            if (message.containsKey("country_name")) {
                return message.get("country_name");
            }
        }
        return "";
    }
}
