/*
 * Holds one weather result: the days as a list and as a string-keyed map, plus a cached city item,
 * a LocationInfo and a temperature unit, which stay null until set.
 */
package com.telbenex.launcher.weather.data;

import com.telbenex.launcher.cache.CacheableItem;
import com.telbenex.launcher.weather.TemperatureUnit;
import com.telbenex.launcher.weather.WeatherInfo;
import com.telbenex.launcher.weather.LocationInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class WeatherData2 {
    public ArrayList<WeatherInfo> weatherList;
    public HashMap<String, WeatherInfo> weatherMap;
    public CacheableItem weatherCity = null;
    public LocationInfo weatherSource = null;
    public TemperatureUnit locationInfo = null;
}
