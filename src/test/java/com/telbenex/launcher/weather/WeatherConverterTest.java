/*
 * Turns the weather SDK's forecast objects into the launcher's own: an array of daily WeatherData
 * goes through WeatherConverter.toDailyWeather and then WeatherForecast.toWeatherInfoMap, which
 * keys each day's WeatherInfo by its date, and an array of hourly data goes through
 * toHourlyWeather. The test then saves two WeatherData2 objects in a row to the CacheHelper
 * singleton and reads back the high it keeps from the earlier one. The small builders set only the
 * fields the asserts read.
 */
package com.telbenex.launcher.weather;

import static org.junit.Assert.assertEquals;

import com.obsarel.weather.request.model.HourlyForecastData;
import com.obsarel.weather.request.model.WeatherData;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.cache.CacheableItem;
import com.telbenex.launcher.weather.data.WeatherData2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The forecast the weather pages show: the SDK's days become dated days with their
 * weather text, its hours run on past midnight, and a new forecast keeps the day's high before it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherConverterTest {

    /**
     * Builds one SDK day with a single weather type. Index 0 of the array given to toDailyWeather
     * is looked up below as today and index 1 as tomorrow.
     */
    private static WeatherData day(int type, int temperature, int max, int min) {
        WeatherData data = new WeatherData();
        data.setWeatherTypes(new int[] {type});
        data.setTemperature(temperature);
        data.setMaxTemperature(max);
        data.setMinTemperature(min);
        return data;
    }

    /**
     * Builds one SDK hour with a fixed weather code and a one-element temperature array, so only
     * the hour and the temperature differ between calls.
     */
    private static HourlyForecastData hour(int hour, int temperature) {
        HourlyForecastData data = new HourlyForecastData();
        data.setHour(hour);
        data.setWeatherCode(26);
        data.setTemperatures(new int[] {temperature});
        return data;
    }

    @Test
    public void daysAreDatedHoursRunPastMidnightAndTheHighIsKept() {
        // The holder is given the Robolectric application before any conversion runs.
        LauncherHolder.init(RuntimeEnvironment.getApplication());
        HashMap<String, WeatherForecast> days = WeatherConverter.toDailyWeather(
                new WeatherData[] {day(26, 15, 20, 10), day(9, 12, 14, 8)});
        CacheableItem city = new CacheableItem();
        city.setCityName("Lisbon");
        HashMap<String, WeatherInfo> infos = WeatherForecast.toWeatherInfoMap(days, city);
        // The keys are read in the yyyy-MM-dd form of the local calendar, so the lookups hit only
        // if the converter dates the first day as the current day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        WeatherInfo today = infos.get(format.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        WeatherInfo tomorrow = infos.get(format.format(calendar.getTime()));
        assertEquals(15, today.getCurTemperature());
        assertEquals(20, today.getHighTemperature());
        assertEquals("Sunny. Enjoy the day", today.getTip());
        assertEquals(14, tomorrow.getHighTemperature());
        // The low of 8 °C is 46.4 °F, and it comes out as 46.
        assertEquals(46, tomorrow.getLowTemperatureFahrenheit());
        assertEquals("Heavy rain. Stay indoors if you can", tomorrow.getTip());

        ArrayList<WeatherForecast> hours = WeatherConverter.toHourlyWeather(
                new HourlyForecastData[] {hour(22, 9), hour(23, 8), hour(0, 7), hour(1, 7)});
        // Hours after midnight keep counting: 0 becomes "24" and 1 becomes "25", so the list stays
        // in order across the day change.
        assertEquals("22", hours.get(0).getDate());
        assertEquals("24", hours.get(2).getDate());
        assertEquals("25", hours.get(3).getDate());
        assertEquals(7, hours.get(3).getCurrentTemperature());

        // The high of today's forecast before the newest one is what temperature tips compare with.
        WeatherData2 first = new WeatherData2();
        first.weatherMap = infos;
        CacheHelper.getInstance().save(first);
        // An empty WeatherData2 is saved as the newest, so the 20 can only come from today's entry
        // in the first save's map.
        CacheHelper.getInstance().save(new WeatherData2());
        assertEquals(20, CacheHelper.getInstance().getPreviousTemperature());
    }
}
