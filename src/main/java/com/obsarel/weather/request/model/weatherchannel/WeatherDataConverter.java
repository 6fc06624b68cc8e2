/*
 * Converts the provider-specific parsed records into the app's WeatherData, HourlyForecastData and
 * SunPhaseTimeInfo models. Daily conversion gives the first day the observed current values and
 * every later day only extremes and an icon. Temperature fallbacks in both cases are driven by the
 * -100 marker from DailyForecastData. Hourly and sun-phase conversion use WeatherParseUtils for
 * the hour, wind sector and HH:MM extraction, and IconCodeMapper for weather types.
 */
package com.obsarel.weather.request.model.weatherchannel;

import android.text.TextUtils;

import com.obsarel.weather.request.model.HourlyForecastData;
import com.obsarel.weather.request.model.SunPhaseTimeInfo;
import com.obsarel.weather.request.model.WeatherData;

import java.util.ArrayList;
import java.util.List;

/**
 * 转换类
 */
public class WeatherDataConverter {


    /**
     * 转换WeatherChannel的每日数据到标准的WeatherData
     * <p>
     * 第一天的天气数据结合当前天气数据获取,未来的天气数据只获取最高温、最低温与天气类型
     *
     * @param weatherDailyDataList the daily forecasts to be converted
     * @param currentData          the current condition data, used for the first day
     * @return the converted list, or null if there is no daily data
     */
    public static ArrayList<WeatherData> convertDailyList(
            final List<DailyForecastData> weatherDailyDataList,
            final CurrentConditionData currentData) {
        // A null or empty list yields null rather than an empty list, so callers must check for
        // null before iterating.
        int size = weatherDailyDataList == null ? 0 : weatherDailyDataList
                .size();
        if (size > 0) {
            ArrayList<WeatherData> weatherDataList = new ArrayList<>(size);
            boolean isFirstDay = true;
            DailyForecastData data = null;
            WeatherData weatherData = null;
            for (int i = 0; i < size; i++) {
                data = weatherDailyDataList.get(i);
                // The flag is cleared after index 0 even when that entry is null and skipped, so
                // no later entry receives the current conditions.
                weatherData = convertDailyForecast(data, currentData, isFirstDay);
                isFirstDay = false;//只有第一个为true
                if (weatherData != null) {
                    weatherDataList.add(weatherData);
                }
            }
            return weatherDataList;
        }
        return null;
    }

    /**
     * WeatherChannel的每日数据--耦合到新的数据格式
     *
     * @param data          the weather daily data to be converted
     * @param currentData   the current conditiion data to be combined
     * @param firstForecast whether is 0 position (first forecast)
     * @return the converted data, or null if data is null
     */
    public static WeatherData convertDailyForecast(final DailyForecastData data,
                                                   final CurrentConditionData currentData, boolean firstForecast) {
        if (data == null) {
            return null;
        }
        WeatherData weatherData = new WeatherData();
        // Without current conditions, the first day takes the plain branch below, like every later
        // day.
        if (currentData != null && firstForecast) {
            //日期修改为毫秒值
            weatherData.setPublishTime(currentData.getPublishTime() *1000L);
            weatherData.setWeatherTypes(new int[]{IconCodeMapper
                    .mapIconCode(currentData.getIconCode(), true)});
            // Wind bearing becomes a sector from 1 to 8, or 0 outside 0 to 359. For example, 350
            // gives (372 % 360) / 45 + 1 = 1, and 90 gives 3.
            weatherData.setWindDirection(WeatherParseUtils
                    .degreesToCompassSector(currentData.getWindFrom()));
            weatherData.setUvIndex(currentData.getUvIndex());
            weatherData.setFeelsLike(currentData.getFeelsLike()+"");
            weatherData.setWindSpeed(currentData.getWindSpeed());
            weatherData.setHumidity(currentData.getHumidity());
            weatherData.setTemperature(currentData.getTemperature());
            // The maximum falls back in order: daily max_temp, the day block's temp, the current
            // 24-hour max, then current temperature plus 5. For example, max_temp and day temp
            // both -100 with a current max of 31 give 31; all three -100 with a current
            // temperature of 20 give 25.
            int maxT = data.getMaxTemp();
            if (maxT == -100) {
                maxT = data.getDayTemp();
                if (maxT == -100) {
                    maxT = currentData.getMaxTemp();
                    if (maxT == -100) {
                        maxT = currentData.getTemperature() + 5;
                    }
                }
            }
            // The minimum mirrors this with min_temp, the night temp, the current 24-hour min,
            // then current temperature minus 5.
            int minT = data.getMinTemp();
            if (minT == -100) {
                minT = data.getNightTemp();
                if (minT == -100) {
                    minT = currentData.getMinTemp();
                    if (minT == -100) {
                        minT = currentData.getTemperature() - 5;
                    }
                }
            }
            weatherData.setMaxTemperature(maxT);
            weatherData.setMinTemperature(minT);
            String pressure = currentData.getPressure();
            // An empty or non-numeric pressure makes parseFloat throw. The exception is swallowed,
            // so the record is still returned, just without a pressure.
            try {
                weatherData.setPressure(Float.parseFloat(pressure));
            } catch (Exception e) {
                // 气压无法解析时忽略
            }
        } else {
            // Later days have no current 24-hour extremes to try. If both their values are -100
            // and currentData is null, -100 itself is stored.
            int maxT = data.getMaxTemp();
            if (maxT == -100) {
                maxT = data.getDayTemp();
                if (maxT == -100 && currentData != null) {
                    maxT = currentData.getTemperature() + 5;
                }
            }
            int minT = data.getMinTemp();
            if (minT == -100) {
                minT = data.getNightTemp();
                if (minT == -100 && currentData != null) {
                    minT = currentData.getTemperature() - 5;
                }
            }
            weatherData.setMaxTemperature(maxT);
            weatherData.setMinTemperature(minT);
            // Only the day icon code is used, so a later day's weather type ignores the night
            // block.
            weatherData.setWeatherTypes(new int[]{IconCodeMapper.mapIconCode(
                    data.getDayIconCode(), true)});
        }
        return weatherData;
    }

    /**
     * 生成SunPhaseTimeInfo对象。
     * <p>
     * this method will filter sunrise time and sunset time
     * </p>
     *
     * @param currentData the data to be converted
     * @return the SunPhaseTimeInfo
     */
    public static SunPhaseTimeInfo buildSunPhaseTime(
            final CurrentConditionData currentData) {
        if (currentData == null) {
            return null;
        }
        String sunrise = currentData.getSunrise(), sunset = currentData
                .getSunset();
        // 这里赋值一个分隔符，到时候解析数据的时候会用到
        String colon = ":";
        // Each time is cut to the five characters around its first colon; for example, 2014-12-19
        // 06:45:00 gives 06:45. The result is null unless the colon sits at index 3 or later with
        // at least three characters after it.
        String sunriseTime = WeatherParseUtils.extractTokenAround(sunrise, colon);
        String sunsetTime = WeatherParseUtils.extractTokenAround(sunset, colon);
        // The emptiness check looks at the raw strings, so a returned object can still carry a
        // null time when extraction fails.
        if (TextUtils.isEmpty(sunrise) || TextUtils.isEmpty(sunset)) {
            return null;
        }
        SunPhaseTimeInfo info = new SunPhaseTimeInfo();
        info.setSunrise(sunriseTime);
        info.setSunset(sunsetTime);
        return info;
    }

    /**
     * 转换WeatherChannel的逐小时数据到标准的HourlyForecastData
     *
     * @param data the hourly forecasts to be converted
     * @return the converted list, or null if there is no hourly data
     */
    public static ArrayList<HourlyForecastData> convertHourlyList(
            final List<HourlyForecastItem> data) {
        // Null results are dropped, so the returned list can be shorter than the input.
        int size = data == null ? 0 : data.size();
        if (size > 0) {
            ArrayList<HourlyForecastData> weatherList = new ArrayList<>(size);
            HourlyForecastData element = null;
            HourlyForecastItem elementWeatherChannel = null;
            for (int i = 0; i < size; i++) {
                elementWeatherChannel = data.get(i);
                element = convertHourlyForecast(elementWeatherChannel);
                if (element != null) {
                    weatherList.add(element);
                }
            }
            return weatherList;
        }
        return null;
    }

    /**
     * 转换WeatherChannel的逐小时数据到标准的HourlyForecastData
     *
     * @param data the hourly forecast to be converted
     * @return the converted data, or null if data is null
     */
    public static HourlyForecastData convertHourlyForecast(
            final HourlyForecastItem data) {
        if (data == null) {
            return null;
        }
        HourlyForecastData weatherData = new HourlyForecastData();
        // Takes the two characters before the first colon of the local time string; for
        // 2014-12-19T09:00:00 that is 09, giving 9. The result is -1 when the string is empty or
        // the colon sits at index 2 or earlier.
        int hour = WeatherParseUtils.parseHourBeforeMarker(data.getHour(),
                ":");
        weatherData.setHour(hour);
        weatherData.setWeatherCode(IconCodeMapper.mapIconCode(
                data.getIconCode(), true));
        weatherData.setUvIndex(data.getUvIndex());
        weatherData.setWindDirection(WeatherParseUtils.degreesToCompassSector(data
                .getWindFrom()));
        weatherData.setWindSpeed(data.getWindSpeed());
        weatherData.setTemperatures(new int[]{data.getTemp()});
        return weatherData;
    }
}
