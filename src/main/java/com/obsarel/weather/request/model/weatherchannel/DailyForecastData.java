/*
 * Parses a JSON daily-forecast response into a list of per-day records, each holding whole-day
 * extremes plus optional day and night blocks. parseDailyForecasts gates on the metadata status
 * through StatusCodeParser, then fills private fields directly. Missing temperatures are stored as
 * -100, which WeatherDataConverter treats as a marker to fall back to other temperatures.
 */
package com.obsarel.weather.request.model.weatherchannel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyForecastData {
    private long fcstValid;
    /**
     * Max, min, day and night temperatures hold -100 when absent; the other numbers hold 0.
     */
    private int maxTemp;
    private int minTemp;
    private String sunrise;
    private String sunset;
    private long expireTime;

    private int dayTemp;
    private int dayIconCode;
    private int dayIconExtd;
    private int dayRh;
    private int dayWindSpeed;
    private int dayWindFrom;

    private int nightTemp;
    private int nightIconCode;
    private int nightIconExtd;
    private int nightRh;
    private int nightWindSpeed;
    private int nightWindFrom;

    /**
     * Returns null, not an empty list, for empty input, a non-200 status, a missing or empty
     * forecasts array, or malformed JSON.
     */
    public static List<DailyForecastData> parseDailyForecasts(final String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        int statusCode = StatusCodeParser.parseStatusCode(json);
        if (statusCode != 200) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONArray forecasts = root.optJSONArray("forecasts");
            if (forecasts == null || forecasts.length() <= 0) {
                return null;
            }
            List<DailyForecastData> dataList = new ArrayList<>();
            for (int i = 0; i < forecasts.length(); i++) {
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array with shifted indices. For example, an array of object, number, object
                // yields two records, the second taken from array index 2.
                JSONObject forecastObject = forecasts.optJSONObject(i);
                if (forecastObject != null) {
                    DailyForecastData data = new DailyForecastData();
                    data.fcstValid = forecastObject.optLong("fcst_valid");
                    // The -100 default marks a missing value, since 0 is itself a possible
                    // temperature.
                    data.maxTemp = forecastObject.optInt("max_temp", -100);
                    data.minTemp = forecastObject.optInt("min_temp", -100);
                    data.sunrise = forecastObject.optString("sunrise");
                    data.sunset = forecastObject.optString("sunset");
                    data.expireTime = forecastObject.optLong("expire_time_gmt");
                    JSONObject day = forecastObject.optJSONObject("day");
                    if (day != null) {
                        data.dayTemp = day.optInt("temp", -100);
                        data.dayIconCode = day.optInt("icon_code");
                        data.dayIconExtd = day.optInt("icon_extd");
                        data.dayRh = day.optInt("rh");
                        data.dayWindSpeed = day.optInt("wspd");
                        data.dayWindFrom = day.optInt("wdir");
                    } else {
                        data.dayTemp = -100;
                    }
                    JSONObject night = forecastObject.optJSONObject("night");
                    if (night != null) {
                        data.nightTemp = night.optInt("temp", -100);
                        data.nightIconCode = night.optInt("icon_code");
                        data.nightIconExtd = night.optInt("icon_extd");
                        data.nightRh = night.optInt("rh");
                        data.nightWindSpeed = night.optInt("wspd");
                        data.nightWindFrom = night.optInt("wdir");
                    } else {
                        // A missing night block leaves nightTemp at -100, so when min_temp is also
                        // absent the converter's minimum falls back past the night value as well.
                        data.nightTemp = -100;
                    }
                    dataList.add(data);
                }
            }
            return dataList;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Getters cover the values the converter reads; the remaining fields appear only in toString.
     */
    public int getMaxTemp() {
        return maxTemp;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public int getDayTemp() {
        return dayTemp;
    }

    public int getDayIconCode() {
        return dayIconCode;
    }

    public int getNightTemp() {
        return nightTemp;
    }

    @Override
    public String toString() {
        return "WeatherChannelDailyData{" +
                "mFcstValid=" + fcstValid +
                ", mMaxTemp=" + maxTemp +
                ", mMinTemp=" + minTemp +
                ", mSunrise='" + sunrise + '\'' +
                ", mSunset='" + sunset + '\'' +
                ", mDayTemp=" + dayTemp +
                ", mDayIconCode=" + dayIconCode +
                ", mDayIconExtd=" + dayIconExtd +
                ", mDayRh=" + dayRh +
                ", mDayWspd=" + dayWindSpeed +
                ", mDayWdir=" + dayWindFrom +
                ", mNightTemp=" + nightTemp +
                ", mNightIconCode=" + nightIconCode +
                ", mNightIconExtd=" + nightIconExtd +
                ", mNightRh=" + nightRh +
                ", mNightWspd=" + nightWindSpeed +
                ", mNightWdir=" + nightWindFrom +
                '}';
    }
}
