/*
 * Carries one raw forecast entry and converts collections of them into WeatherInfo display items.
 * toWeatherInfoMap copies keyed entries field by field, while buildForecastList turns an ordered
 * hourly list into dated items, optionally adding the current hour taken from the smallest-keyed
 * item and trimming entries before the next full hour. Both map a numeric weather code onto
 * WeatherInfo.WeatherType by position. toWeatherInfoMap gives up with null on an unmappable code,
 * whereas buildForecastList substitutes the last valid code and returns null only when an entry
 * has no code at all. The private helpers build hour-precision timestamps and compare them with
 * the device clock.
 */
package com.telbenex.launcher.weather;

import com.telbenex.launcher.cache.CacheableItem;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class WeatherForecast implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored instances readable as long as field changes stay
     * serialization-compatible.
     */
    private static final long serialVersionUID = -4060806562923569879L;
    /**
     * buildForecastList treats this as an hour count such as "15" and adds it to a base day, so
     * for hourly entries it must parse as an int.
     */
    private String date;
    /**
     * Only element 0 is read by the conversions; it maps directly only when it lies between 1 and
     * the number of WeatherType constants.
     */
    private int[] weatherTypeCodes;
    private int lowTemperature;
    private int highTemperature;
    private int currentTemperature;
    private String pm25;
    private String extraInfo = "";
    public String temperatureText;
    public String windDirection;
    public String weatherDescription;
    public String kph = "";
    public String mph = "";
    public int[] windSpeeds;

    public String getDate() {
        return date;
    }

    public void setDate(String s) {
        date = s;
    }

    public int[] getWeatherTypeCodes() {
        return weatherTypeCodes;
    }

    public void setWeatherTypeCodes(int[] typeCode) {
        weatherTypeCodes = typeCode;
    }

    public int getLowTemperature() {
        return lowTemperature;
    }

    public void setLowTemperature(int lowTemperature) {
        this.lowTemperature = lowTemperature;
    }

    public int getHighTemperature() {
        return highTemperature;
    }

    public void setHighTemperature(int highTemperature) {
        this.highTemperature = highTemperature;
    }

    public int getCurrentTemperature() {
        return currentTemperature;
    }

    public void setCurrentTemperature(int currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Builds one WeatherInfo per key, keeping the same keys; an empty input gives an empty map.
     */
    public static HashMap<String, WeatherInfo> toWeatherInfoMap(HashMap<String, WeatherForecast> data,
            CacheableItem cityInfo) {
        HashMap<String, WeatherInfo> weatherInfoList = new HashMap<String, WeatherInfo>();
        for (String key : data.keySet()) {
            WeatherForecast forecast = data.get(key);
            WeatherInfo info = new WeatherInfo();

            info.setDate(forecast.getDate());
            // Every item gets the same location, taken from cityInfo.
            info.setLocation(cityInfo.getCityName());
            info.setCurTemperature(forecast.getCurrentTemperature());
            info.setHighTemperature(forecast.getHighTemperature());
            info.setLowTemperature(forecast.getLowTemperature());
            info.pm25 = forecast.getPm25();
            info.extraInfo = forecast.getExtraInfo();
            info.temperatureText = forecast.temperatureText;
            info.weatherDescription = forecast.weatherDescription;
            info.windDirection = forecast.windDirection;
            // The array reference is shared, so changing its elements later affects both objects.
            info.windSpeeds = forecast.windSpeeds;
            info.kph = forecast.kph;
            info.mph = forecast.mph;

            // Code c maps to values()[c - 1] because each constant's code equals its position plus
            // one, for example 28 gives ZY. A missing or out-of-range code abandons the whole map
            // with null, discarding items already built.
            if (forecast.getWeatherTypeCodes() != null && forecast.getWeatherTypeCodes().length > 0
                    && forecast.getWeatherTypeCodes()[0] >= 1
                    && forecast.getWeatherTypeCodes()[0] <= WeatherInfo.WeatherType.values().length) {
                info.setWeatherType(WeatherInfo.WeatherType.values()[forecast.getWeatherTypeCodes()[0] - 1]);
            } else {
                return null;
            }

            weatherInfoList.put(key, info);
        }
        return weatherInfoList;


    }

    /**
     * Converts the hourly forecasts into WeatherInfo items. Unless the current hour
     * is included, entries before the next full hour are skipped.
     */
    public static ArrayList<WeatherInfo> buildForecastList(HashMap<String, WeatherInfo> weatherInfoList,
            ArrayList<WeatherForecast> weatherForecastList, CacheableItem cityInfo) {
        ArrayList<WeatherInfo> forecastList = new ArrayList<WeatherInfo>();
        // Null inputs give an empty list, which callers can tell apart from the null returned for
        // an entry without codes.
        if (weatherInfoList == null || weatherForecastList == null) {
            return forecastList;
        }

        Object[] keys = null;
        // Seed for replacing bad codes: an invalid code before any valid one becomes 1,
        // TORRENTIAL_RAIN.
        int lastWeatherTypeCode = 1;

        if (weatherInfoList != null && weatherInfoList.size() != 0) {
            keys = weatherInfoList.keySet().toArray();
        }
        if (keys != null) {
            // Sorting makes keys[0] the smallest key; that key is the base day for every addHours
            // call. With an empty map currentHour is null, so isHourly stays true and every entry
            // is kept.
            Arrays.sort(keys);
        }
        String currentDay = keys == null ? "" : (String) keys[0];
        WeatherInfo currentHour = weatherInfoList.get(currentDay);

        // true keeps every entry; false skips entries until one falls on hourNow.
        boolean isHourly = true;
        String hourNow = "";
        SimpleDateFormat dateFormatHourNow = new SimpleDateFormat("yyyy-MM-dd HH:00");
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(new Date());
        // hourNow is the next full hour: at 14:35 it is the "15:00" slot of today's date, and
        // startTime is 15:35.
        startTime.add(Calendar.HOUR_OF_DAY, 1);
        hourNow = dateFormatHourNow.format(startTime.getTime());

        // Only the first hourly entry decides whether the current hour is added and whether
        // trimming happens.
        if (currentHour != null && weatherForecastList != null && weatherForecastList.size() > 0) {
            WeatherForecast currentForecast = weatherForecastList.get(0);
            // show every forecast entry when the current hour was added or the
            // hourly forecast starts after the next full hour.
            isHourly = fillCurrentHour(currentHour, currentForecast, forecastList);
            // If the first entry starts after now plus one hour (for example first entry 17:00
            // while startTime is 15:35), there is nothing to trim, so all entries are kept.
            if (startTime.getTimeInMillis() < parseHourCalendar(
                    currentHour.getDate() + " " + currentForecast.getDate()).getTimeInMillis()) {
                isHourly = true;
            }
        }

        boolean haveHit = false;
        for (WeatherForecast cur : weatherForecastList) {
            WeatherInfo weatherInfo = new WeatherInfo();
            String hour = cur.getDate();
            // For example, with a base day and hour "26" this gives the next day's 02:00 slot.
            String time = addHours(currentDay, hour);
            // When trimming, a match on hourNow turns off skipping for the rest of the loop; if no
            // entry matches, the list comes back empty.
            if (!isHourly) {
                if (!haveHit && hourNow.equals(time)) {
                    haveHit = true;
                }
                if (!haveHit) {
                    continue;
                }
            }
            weatherInfo.setDate(time);
            weatherInfo.hour = hour;
            weatherInfo.setLocation(cityInfo.getCityName());
            weatherInfo.setCurTemperature(cur.getCurrentTemperature());
            weatherInfo.setHighTemperature(cur.getHighTemperature());
            weatherInfo.setLowTemperature(cur.getLowTemperature());

            if (cur.getWeatherTypeCodes() != null && cur.getWeatherTypeCodes().length > 0
                    && cur.getWeatherTypeCodes()[0] >= 1
                    && cur.getWeatherTypeCodes()[0] <= WeatherInfo.WeatherType.values().length) {
                weatherInfo.setWeatherType(WeatherInfo.WeatherType.values()[cur.getWeatherTypeCodes()[0] - 1]);
                lastWeatherTypeCode = cur.getWeatherTypeCodes()[0];
            } else {
                // The invalid code is overwritten in place in cur's array, so the caller's
                // forecast object changes too.
                if ((cur.getWeatherTypeCodes() != null && cur.getWeatherTypeCodes().length > 0)) {
                    cur.getWeatherTypeCodes()[0] = lastWeatherTypeCode;
                    weatherInfo.setWeatherType(WeatherInfo.WeatherType.values()[cur.getWeatherTypeCodes()[0] - 1]);
                } else {
                    // An entry with no code array at all discards the whole list.
                    return null;
                }
            }

            forecastList.add(weatherInfo);
        }

        return forecastList;
    }

    /**
     * Parses date as a day at midnight and adds hours, so hours beyond 23 roll into later days. On
     * a parse failure the error is printed and the result is an empty string.
     */
    private static String addHours(String date, String hours) {
        SimpleDateFormat dfGree = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dfHourly = new SimpleDateFormat("yyyy-MM-dd HH:00");
        String result = "";
        try {
            java.util.Calendar cal = Calendar.getInstance();
            cal.setTime(dfGree.parse(date));
            cal.add(Calendar.HOUR_OF_DAY, Integer.parseInt(hours));
            result = dfHourly.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets currentHour.hour to one before the first entry's hour, for example "15" gives "14", and
     * adds currentHour only if that hour is the present clock hour. A non-numeric hour throws
     * NumberFormatException out of buildForecastList.
     */
    private static boolean fillCurrentHour(WeatherInfo currentHour, WeatherForecast currentForecast,
            ArrayList<WeatherInfo> forecastList) {
        int hour = Integer.parseInt(currentForecast.getDate());
        // Hour 0 wraps to 23, but the date used with it is still currentHour's date.
        currentHour.hour = "" + (hour == 0 ? 23 : hour - 1);
        boolean addCurrentHour = isSameHour(currentHour.getDate() + " " + currentHour.hour);
        if (addCurrentHour) {
            forecastList.add(currentHour);
        }
        return addCurrentHour;
    }

    /**
     * Any parse failure falls back to the current time, so an unparseable string matches the
     * present hour in isSameHour and never counts as later in buildForecastList.
     */
    private static Calendar parseHourCalendar(String time) {
        SimpleDateFormat dateFormatHourly = new SimpleDateFormat("yyyy-MM-dd HH");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(dateFormatHourly.parse(time));
        } catch (Exception e) {
            cal.setTime(new Date());
        }
        return cal;
    }

    private static boolean isSameHour(String time) {
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(new Date());
        Calendar hourCal = parseHourCalendar(time);
        // Comparing year, month, day and hour ignores minutes, so 14:05 and 14:59 count as the
        // same hour.
        if (nowCal.get(Calendar.YEAR) == hourCal.get(Calendar.YEAR)
                && nowCal.get(Calendar.MONTH) == hourCal.get(Calendar.MONTH)
                && nowCal.get(Calendar.DAY_OF_MONTH) == hourCal.get(Calendar.DAY_OF_MONTH)
                && nowCal.get(Calendar.HOUR_OF_DAY) == hourCal.get(Calendar.HOUR_OF_DAY)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return " mDate = " + date
                + " ;mTemperatureLow = " + lowTemperature
                + " ;mTemperatureHigh = " + highTemperature
                + " ;mTemperatureNow = " + currentTemperature
                + " ;mPm25 = " + pm25;
    }

}
