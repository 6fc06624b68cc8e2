/*
 * Parses a JSON hourly-forecast response into a list of per-hour records, after StatusCodeParser
 * confirms a 200 status in the metadata. Each forecast object's keys are copied straight into
 * private fields. WeatherDataConverter then reads the local time string, icon code, UV index, wind
 * and temperature through getters to build the app's hourly entries.
 */
package com.obsarel.weather.request.model.weatherchannel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HourlyForecastItem {
    private long fcstValid;
    private String dayInd;
    private int temp;
    private int dewpt;
    private int hi;
    private int wc;
    private int feelsLike;
    private int iconCode;
    private int iconExtd;
    /**
     * Holds the fcst_valid_local text, not a number. The converter takes the two characters before
     * its first colon as the hour, so a value like 2014-12-19T09:00:00 becomes 9.
     */
    private String hour;
    private int windSpeed;
    private int windFrom;
    private int humidity;
    private int uvIndex;
    /**
     * Kept as the mslp text; nothing here converts it.
     */
    private String pressure;

    /**
     * Returns null for empty input, a non-200 status, a missing or empty forecasts array, or
     * malformed JSON. Non-object entries are skipped rather than failing the whole list.
     */
    public static List<HourlyForecastItem> parseHourlyForecasts(String json) {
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
            List<HourlyForecastItem> dataList = new ArrayList<>();
            for (int i = 0; i < forecasts.length(); i++) {
                JSONObject forecastObject = forecasts.optJSONObject(i);
                if (forecastObject != null) {
                    HourlyForecastItem data = new HourlyForecastItem();
                    data.fcstValid = forecastObject.optLong("fcst_valid");
                    data.dayInd = forecastObject.optString("day_ind");
                    // No defaults are given, so any missing number reads as 0 and any missing text
                    // as the empty string. A missing hour string then makes the converter's hour
                    // -1.
                    data.temp = forecastObject.optInt("temp");
                    data.dewpt = forecastObject.optInt("dewpt");
                    data.hi = forecastObject.optInt("hi");
                    data.wc = forecastObject.optInt("wc");
                    data.feelsLike = forecastObject.optInt("feels_like");
                    data.iconCode = forecastObject.optInt("icon_code");
                    data.iconExtd = forecastObject.optInt("icon_extd");
                    data.hour = forecastObject.optString("fcst_valid_local");
                    data.windSpeed = forecastObject.optInt("wspd");
                    // wdir is read as a bearing: the converter maps values 0 to 359 onto sectors 1
                    // to 8 and all other values to 0, so for example 90 gives 3.
                    data.windFrom = forecastObject.optInt("wdir");
                    data.humidity = forecastObject.optInt("rh");
                    data.uvIndex = forecastObject.optInt("uv_index");
                    data.pressure = forecastObject.optString("mslp");
                    dataList.add(data);
                }
            }
            return dataList;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getTemp() {
        return temp;
    }

    public int getIconCode() {
        return iconCode;
    }

    public String getHour() {
        return hour;
    }

    public int getWindSpeed() {
        return windSpeed;
    }

    public int getWindFrom() {
        return windFrom;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    @Override
    public String toString() {
        return "WeatherChannelHourlyData{" +
                "mFcstValid=" + fcstValid +
                ", mDayInd='" + dayInd + '\'' +
                ", mTemp=" + temp +
                ", mDewpt=" + dewpt +
                ", mHi=" + hi +
                ", mWc=" + wc +
                ", mFeelsLike=" + feelsLike +
                ", mIconCode=" + iconCode +
                ", mIconExtd=" + iconExtd +
                ", mHour='" + hour + '\'' +
                ", mWindSpeed=" + windSpeed +
                ", mWindFrom=" + windFrom +
                ", mHumulity=" + humidity +
                ", mUVIndex=" + uvIndex +
                ", mPressure='" + pressure + '\'' +
                '}';
    }
}
