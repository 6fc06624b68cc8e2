package com.telbenex.launcher.weather;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.cache.CacheableItem;
import com.telbenex.launcher.weather.data.WeatherData2;
import com.telbenex.launcher.weather.location.LocationHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * The last loaded forecast (kept in memory and in a file) and what the weather pages remember
 * between loads: when it was loaded, today's high of the load before, when a weather tip was last
 * shown, and the city and place names.
 */
public class CacheHelper {

    private static final String PREFS = "weather_cache";
    private static final String KEY_UPDATE_TIME = "update_time_s";
    private static final String KEY_PREVIOUS_TEMPERATURE = "previous_temperature";
    private static final String KEY_LAST_SHOWN = "tip_last_shown";
    private static final String KEY_LOCAL_LOADED = "local_loaded";

    private static final CacheHelper INSTANCE = new CacheHelper();

    private WeatherData2 data;

    public static CacheHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = LauncherHolder.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps a newly loaded forecast; today's high of the one before becomes the previous temperature. */
    public synchronized void save(WeatherData2 newData) {
        SharedPreferences p = prefs();
        if (p != null) {
            SharedPreferences.Editor editor = p.edit().putLong(KEY_UPDATE_TIME, System.currentTimeMillis() / 1000);
            WeatherInfo today = today(data);
            if (today != null) {
                editor.putInt(KEY_PREVIOUS_TEMPERATURE, today.getHighTemperature());
            }
            editor.apply();
        }
        data = newData;
        File f = file();
        if (f != null && newData != null) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
                out.writeObject(new Object[] {newData.weatherList, newData.weatherMap, newData.weatherCity,
                        newData.weatherSource, newData.locationInfo});
            } catch (IOException e) {
                // kept in memory only
            }
        }
    }

    /** The forecast, read back after a new start (the weather SDK counts it good for 5 hours). */
    @SuppressWarnings("unchecked")
    public synchronized WeatherData2 getWeatherData() {
        File f = file();
        if (data == null && f != null && f.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                Object[] kept = (Object[]) in.readObject();
                data = new WeatherData2();
                data.weatherList = (ArrayList<WeatherInfo>) kept[0];
                data.weatherMap = (HashMap<String, WeatherInfo>) kept[1];
                data.weatherCity = (CacheableItem) kept[2];
                data.weatherSource = (LocationInfo) kept[3];
                data.locationInfo = (TemperatureUnit) kept[4];
            } catch (IOException | ClassNotFoundException e) {
                data = null;
            }
        }
        return data;
    }

    private File file() {
        Context context = LauncherHolder.getInstance().getContext();
        return context == null ? null : new File(context.getFilesDir(), "weather_forecast");
    }

    /** The first day (in date order) of the forecast, or null. */
    static WeatherInfo today(WeatherData2 data) {
        if (data == null || data.weatherMap == null || data.weatherMap.isEmpty()) {
            return null;
        }
        Object[] keys = data.weatherMap.keySet().toArray();
        Arrays.sort(keys);
        return data.weatherMap.get(keys[0]);
    }

    /** When the forecast was last loaded from the server, in seconds; 0 when never. */
    public long getLastUpdateTimeSeconds() {
        SharedPreferences p = prefs();
        return p == null ? 0 : p.getLong(KEY_UPDATE_TIME, 0);
    }

    /** Today's high of the forecast before the last one; Integer.MAX_VALUE when there is none. */
    public int getPreviousTemperature() {
        SharedPreferences p = prefs();
        return p == null ? Integer.MAX_VALUE : p.getInt(KEY_PREVIOUS_TEMPERATURE, Integer.MAX_VALUE);
    }

    public Date getLastShownDate() {
        SharedPreferences p = prefs();
        long time = p == null ? 0 : p.getLong(KEY_LAST_SHOWN, 0);
        return time == 0 ? null : new Date(time);
    }

    public void setLastShownDate(Date date) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putLong(KEY_LAST_SHOWN, date == null ? 0 : date.getTime()).apply();
        }
    }

    /** The tips were worked out from a loaded forecast at least once. */
    public void markLocalLoaded() {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putBoolean(KEY_LOCAL_LOADED, true).apply();
        }
    }

    /** A city is kept (the one last located or picked). */
    public boolean hasCache() {
        return getCache() != null;
    }

    public CacheableItem getCache() {
        return LocationHelper.getInstance().getCachedCity();
    }

    /** The names of the kept city: city_name, province_name, country_name (only those known). */
    public HashMap<String, String> getLocationParams() {
        CacheableItem city = getCache();
        if (city == null) {
            return null;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        put(params, "city_name", city.getCityName());
        put(params, "province_name", city.getRegionName());
        put(params, "country_name", city.getCountryName());
        return params;
    }

    private static void put(HashMap<String, String> params, String key, String value) {
        if (value != null && value.length() > 0 && !"null".equals(value)) {
            params.put(key, value);
        }
    }
}
