package com.telbenex.launcher.weather;

import com.obsarel.weather.request.ApiKeys;
import com.obsarel.weather.request.model.HourlyForecastData;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.model.SunPhaseTimeInfo;
import com.obsarel.weather.request.model.WeatherData;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.cache.CacheableItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the weather SDK's answer into the launcher's forecast types: days by date, hours by their
 * offset from today's midnight, the sun phase and the city.
 */
public class WeatherConverter {

    /** The preference naming the IP-location server (answers {"errno":0,"data":[{"lat":..,"lng":..}]}). */
    public static final String KEY_LOCATION_SERVER = "location_server";

    /** Day i of the list (0 today) under its date "yyyy-MM-dd"; the first day carries the current temperature. */
    public static HashMap<String, WeatherForecast> toDailyWeather(WeatherData[] days) {
        HashMap<String, WeatherForecast> result = new HashMap<String, WeatherForecast>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar day = Calendar.getInstance();
        for (int i = 0; days != null && i < days.length; i++) {
            WeatherData data = days[i];
            if (data != null) {
                WeatherForecast forecast = new WeatherForecast();
                forecast.setDate(format.format(day.getTime()));
                forecast.setWeatherTypeCodes(data.getWeatherTypes());
                forecast.setHighTemperature(data.getMaxTemperature());
                forecast.setLowTemperature(data.getMinTemperature());
                forecast.setCurrentTemperature(i == 0 ? data.getTemperature()
                        : (data.getMaxTemperature() + data.getMinTemperature()) / 2);
                forecast.windSpeeds = new int[] {data.getWindSpeed()};
                forecast.windDirection = String.valueOf(data.getWindDirection());
                forecast.kph = String.valueOf(data.getWindSpeed());
                forecast.mph = String.valueOf(Math.round(data.getWindSpeed() * 0.621371f));
                result.put(forecast.getDate(), forecast);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return result;
    }

    /**
     * The hours in order; each one's date is its hour counted from today's midnight, so "25" is
     * 1 o'clock tomorrow (the hours run on from now and wrap after 23).
     */
    public static ArrayList<WeatherForecast> toHourlyWeather(HourlyForecastData[] hours) {
        ArrayList<WeatherForecast> result = new ArrayList<WeatherForecast>();
        int dayOffset = 0;
        int last = -1;
        for (int i = 0; hours != null && i < hours.length; i++) {
            HourlyForecastData data = hours[i];
            if (data == null || data.getHour() < 0) {
                continue;
            }
            if (data.getHour() < last) {
                dayOffset += 24;
            }
            last = data.getHour();
            int[] temperatures = data.getTemperatures();
            int temperature = temperatures != null && temperatures.length > 0 ? temperatures[0] : 0;
            WeatherForecast forecast = new WeatherForecast();
            forecast.setDate(String.valueOf(data.getHour() + dayOffset));
            forecast.setWeatherTypeCodes(new int[] {data.getWeatherCode()});
            forecast.setCurrentTemperature(temperature);
            forecast.setHighTemperature(temperature);
            forecast.setLowTemperature(temperature);
            forecast.windDirection = String.valueOf(data.getWindDirection());
            result.add(forecast);
        }
        return result;
    }

    public static TemperatureUnit toSunPhase(SunPhaseTimeInfo info) {
        TemperatureUnit unit = new TemperatureUnit();
        if (info != null) {
            unit.sunrise = info.getSunrise();
            unit.sunset = info.getSunset();
        }
        return unit;
    }

    /** The current conditions as a key/value pair: the weather code and the temperature. */
    public static LocationInfo toCurrentWeather(WeatherData current) {
        LocationInfo info = new LocationInfo();
        if (current != null) {
            int[] types = current.getWeatherTypes();
            info.key = types != null && types.length > 0 ? String.valueOf(types[0]) : "";
            info.value = String.valueOf(current.getTemperature());
        }
        return info;
    }

    /** The city of the place the forecast is for, or null without a place. */
    public static CacheableItem toCity(ILocationData location) {
        if (location == null) {
            return null;
        }
        CacheableItem city = new CacheableItem();
        city.setCityName(location.getCityName());
        city.setRegionName(location.getRegionName());
        city.setCountryName(location.getCountryName());
        return city;
    }

    /** The IP-location server set in the preferences ("" when none: the lookup then fails). */
    public static String getLocationUrl() {
        return CommonPrefs.getInstance().getString(KEY_LOCATION_SERVER, "");
    }

    /** The weather server's place lookup for a point (WeatherRequester): the city it lies in. */
    public static String buildUrl(double lat, double lng) {
        return ApiKeys.getHost() + "/v3/location/point?geocode=" + lat + "," + lng
                + "&language=" + Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry()
                + "&format=json&apiKey=" + ApiKeys.getApiKey();
    }

    /**
     * Fills city from a place answer ({"location":{"placeId","city","adminDistrict","country","countryCode"}}):
     * 0, or -1 when the answer is not one.
     */
    public static int parse(String response, CacheableItem city) {
        try {
            JSONObject location = new JSONObject(response).getJSONObject("location");
            city.setCityCode(location.optString("placeId", null));
            city.setCityName(location.optString("city", null));
            city.setRegionName(location.optString("adminDistrict", null));
            city.setCountryName(location.optString("country", null));
            city.setCountryCode(location.optString("countryCode", null));
            return 0;
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
    }
}
