/*
 * Carries one weather load result as public fields; WeatherTipQueue.onLoaded needs settings,
 * weatherInfo, locations and locationsByKey to be non-null.
 */
package com.telbenex.launcher.weather;

import com.telbenex.launcher.cache.CacheableItem;

import java.util.ArrayList;
import java.util.HashMap;

public class WeatherPayload {
    public LocationInfo extra;
    public HashMap<String, WeatherForecast> locationsByKey;
    public ArrayList<WeatherForecast> locations;
    public CacheableItem settings;
    public String cityName;
    public com.telbenex.launcher.weather.location.LocationInfo sourceInfo;
    public TemperatureUnit weatherInfo;
}
