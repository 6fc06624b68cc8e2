/*
 * Turns a JSON current-observation response into a value object that has no setters.
 * parseCurrentConditions checks the metadata status through StatusCodeParser, then reads the
 * observation block and its metric sub-block. It fills the private fields directly, and callers
 * read them through getters. WeatherDataConverter combines an instance with the first daily
 * forecast and builds sunrise and sunset times from it.
 */
package com.obsarel.weather.request.model.weatherchannel;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentConditionData {
    /**
     * Raw obs_time value; the converter multiplies it by 1000 when it builds the first day's
     * publish time.
     */
    private long publishTime;
    // -----------------weather type------------------------
    private int iconCode;
    // ------------ outdoor--------------------------------
    private int feelsLike;
    // ---------------------wind-----------------------
    private int windSpeed;
    private int windFrom;

    // -----------------temperature and humulity------------
    private int temperature;
    /**
     * Kept as the text of mslp. The converter parses it to a float and skips setting a pressure
     * when that fails, as it does for the empty string a missing key yields.
     */
    private String pressure;
    private int humidity;

    // -----------------uv index-----------
    private int uvIndex;

    // -----------------sun phase----------
    private String sunrise;
    private String sunset;
    //-----------------maxmin temperature
    private int maxTemp;
    private int minTemp;

    /**
     * Returns null for empty input, for any metadata status other than 200, for a missing
     * observation block or for malformed JSON. Otherwise, keys absent from the response become 0
     * for numbers and the empty string for text, so callers cannot tell a missing value from a
     * real 0.
     */
    public static CurrentConditionData parseCurrentConditions(final String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The status lives in the metadata block, so the text is parsed once there and again
        // below.
        int statusCode = StatusCodeParser.parseStatusCode(json);
        if (statusCode != 200) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONObject observation = root.optJSONObject("observation");
            if (observation == null) {
                return null;
            }
            CurrentConditionData data = new CurrentConditionData();
            data.publishTime = observation.optLong("obs_time");
            data.iconCode = observation.optInt("icon_code");
            data.windFrom = observation.optInt("wdir");
            data.uvIndex = observation.optInt("uv_index");
            data.sunrise = observation.optString("sunrise");
            data.sunset = observation.optString("sunset");
            // 获取公制的数据
            JSONObject metric = observation.optJSONObject("metric");
            // A missing metric block is replaced by an empty object rather than rejected.
            // Feels-like, wind speed, temperature, humidity and the 24-hour extremes then read as
            // 0, and pressure as the empty string.
            if (metric == null) {
                metric = new JSONObject();
            }
            data.feelsLike = metric.optInt("feels_like");
            data.windSpeed = metric.optInt("wspd");
            data.temperature = metric.optInt("temp");
            data.pressure = metric.optString("mslp");
            data.humidity = metric.optInt("rh");
            // Read without a default, so a missing 24-hour extreme reads 0 rather than the -100
            // that the daily parser stores for missing temperatures.
            data.maxTemp = metric.optInt("temp_max_24hour");
            data.minTemp = metric.optInt("temp_min_24hour");
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getIconCode() {
        return iconCode;
    }

    public int getWindSpeed() {
        return windSpeed;
    }

    public int getWindFrom() {
        return windFrom;
    }

    public int getTemperature() {
        return temperature;
    }

    public String getPressure() {
        return pressure;
    }

    public int getHumidity() {
        return humidity;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    public int getFeelsLike() {
        return feelsLike;
    }

    public String getSunrise() {
        return sunrise;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public String getSunset() {
        return sunset;
    }

    @Override
    public String toString() {
        return "WeatherChannelCurrentConditionData{" +
                "mPublishTime=" + publishTime +
                ", mIconCode=" + iconCode +
                ", mFeelsLike=" + feelsLike +
                ", mWindSpeed=" + windSpeed +
                ", mWindFrom=" + windFrom +
                ", mTemperature=" + temperature +
                ", mPressure='" + pressure + '\'' +
                ", mHumulity=" + humidity +
                ", mUVIndex=" + uvIndex +
                ", mSunrise='" + sunrise + '\'' +
                ", mSunset='" + sunset + '\'' +
                ", mMaxTemp=" + maxTemp +
                ", mMinTemp=" + minTemp +
                '}';
    }
}
