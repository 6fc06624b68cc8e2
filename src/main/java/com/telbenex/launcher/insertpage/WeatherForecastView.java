/*
 * Shows a two-day forecast and a horizontal list of five hourly entries, filled from weather data
 * delivered through WeatherLoadCallback. Loading starts in the constructor through a
 * WeatherLocationLoader, so results can arrive before or after createView has found the views.
 * Every view write is null-checked, and the hours list lives in a field that the adapter picks up
 * when initViews runs. release cancels the loader and unregisters this view as a callback.
 */
package com.telbenex.launcher.insertpage;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.R;
import com.telbenex.launcher.weather.WeatherInfo;
import com.telbenex.launcher.weather.WeatherLoadCallback;
import com.telbenex.launcher.weather.data.WeatherData2;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class WeatherForecastView extends BaseInsertPageView implements WeatherLoadCallback {
    private TextView locationText;
    private ImageView todayIcon;
    private ImageView tomorrowIcon;
    private TextView todayWeather;
    private TextView tomorrowWeather;
    private TextView todayTemp;
    private TextView tomorrowTemp;
    private TextView todayDate;
    private TextView tomorrowDate;
    private RecyclerView hoursList;

    /**
     * Filled by onLoadSuccess and handed to the adapter in initViews; it is cleared and refilled
     * in place, then the adapter is notified.
     */
    private List<HourlyWeatherItem> hours = new ArrayList<>();
    private HourlyWeatherAdapter adapter;
    /**
     * Read once in the constructor, so a later change to the preference does not reach this view.
     */
    private final boolean fahrenheit;

    private WeatherLocationLoader weatherLoader;

    public WeatherForecastView(ViewGroup container) {
        super(container);
        weatherLoader = new WeatherLocationLoader(this);
        // The load starts before any view exists, which is why the result handlers null-check each
        // view.
        weatherLoader.refresh();
        fahrenheit = CommonPrefs.getInstance().isFahrenheit();
    }

    @Override
    View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_insert_forecast_weather, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View root) {
        if (root == null) {
            return;
        }
        locationText = (TextView) root.findViewById(R.id.insert_forecast_location);
        // After release the loader is null, so the location text is empty.
        locationText.setText(weatherLoader == null ? "" : weatherLoader.getLocationName());

        todayIcon = (ImageView) root.findViewById(R.id.insert_forecast_today_icon);
        tomorrowIcon = (ImageView) root.findViewById(R.id.insert_forecast_tomorrow_icon);
        todayWeather = (TextView) root.findViewById(R.id.insert_forecast_today_weather);
        tomorrowWeather = (TextView) root.findViewById(R.id.insert_forecast_tomorrow_weather);
        todayTemp = (TextView) root.findViewById(R.id.insert_forecast_today_temp_range);
        tomorrowTemp = (TextView) root.findViewById(R.id.insert_forecast_tomorrow_temp_range);
        todayDate = (TextView) root.findViewById(R.id.insert_forecast_today_data);
        tomorrowDate = (TextView) root.findViewById(R.id.insert_forecast_tomorrow_tem_data);

        hoursList = (RecyclerView) root.findViewById(R.id.insert_forecast_hours);
        hoursList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new HourlyWeatherAdapter(context);
        // hours may already hold entries if a load finished before createView.
        adapter.setData(hours);
        hoursList.setAdapter(adapter);
    }

    @Override
    void onShow() {

    }

    @Override
    void release() {
        if (weatherLoader != null) {
            // cancel also unregisters this view from WeatherLoadTask's callbacks. The loader is
            // then dropped, so a second release does nothing.
            weatherLoader.cancel();
            weatherLoader = null;
        }
    }

    @Override
    int getBackgroundRes() {
        return R.drawable.insert_weather_forecast_bg;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadSuccess(WeatherData2 weatherData, WeatherSource source) {
        HashMap<String, WeatherInfo> weatherMap = weatherData.weatherMap;
        Object[] daysKeys = null;
        if (weatherMap != null) {
            daysKeys = weatherMap.keySet().toArray();
        }
        if (daysKeys != null) {
            // Keys sort as strings, and the first two are taken as today and tomorrow. When there
            // are fewer keys, a missing day looks up the empty key instead.
            Arrays.sort(daysKeys);
        }
        String todayKey = (daysKeys == null || daysKeys.length == 0) ? "" : (String) daysKeys[0];
        String tomorrowKey = (daysKeys == null || daysKeys.length < 2) ? "" : (String) daysKeys[1];
        if (weatherMap != null) {
            WeatherInfo todayInfo = weatherMap.get(todayKey);
            WeatherInfo tomorrowInfo = weatherMap.get(tomorrowKey);
            // Fahrenheit values get an F suffix; Celsius values get a degree sign.
            String unit = fahrenheit ? "F" : "\u00b0";

            if (todayIcon != null && todayInfo != null) {
                todayIcon.setBackgroundResource(todayInfo.getLockerIconRes());
            }
            if (todayWeather != null && todayInfo != null) {
                todayWeather.setText(todayInfo.getTip());
            }
            if (todayTemp != null && todayInfo != null) {
                // For example, a low of 18 and a high of 25 in Celsius show "18°/25°". With
                // Fahrenheit on, the Fahrenheit getters are used and the text reads like
                // "64F/77F".
                String tempLow = (fahrenheit ? todayInfo.getLowTemperatureFahrenheit() : todayInfo.getLowTemperature()) + unit;
                String tempHigh = (fahrenheit ? todayInfo.getHighTemperatureFahrenheit() : todayInfo.getHighTemperature()) + unit;
                todayTemp.setText(tempLow + "/" + tempHigh);
            }
            // The date line is written even when there is no forecast for that day.
            if (todayDate != null) {
                todayDate.setText(getDateText(true));
            }
            if (tomorrowIcon != null && tomorrowInfo != null) {
                tomorrowIcon.setBackgroundResource(tomorrowInfo.getLockerIconRes());
            }
            if (tomorrowWeather != null && tomorrowInfo != null) {
                tomorrowWeather.setText(tomorrowInfo.getTip());
            }
            if (tomorrowTemp != null && tomorrowInfo != null) {
                String tempLow = (fahrenheit ? tomorrowInfo.getLowTemperatureFahrenheit() : tomorrowInfo.getLowTemperature()) + unit;
                String tempHigh = (fahrenheit ? tomorrowInfo.getHighTemperatureFahrenheit() : tomorrowInfo.getHighTemperature()) + unit;
                tomorrowTemp.setText(tempLow + "/" + tempHigh);
            }
            if (tomorrowDate != null) {
                tomorrowDate.setText(getDateText(false));
            }
        }

        ArrayList<WeatherInfo> weatherList = weatherData.weatherList;
        // Cleared on every success, so data with fewer than five hourly entries leaves the list
        // empty instead of showing the old hours.
        hours.clear();
        if (weatherList != null && weatherList.size() >= 5) {
            // Only the first five hourly entries are used, even when more are present.
            for (int i = 0; i < 5; i++) {
                WeatherInfo info = weatherList.get(i);
                String temperature = String.valueOf((fahrenheit ? info.getCurTemperatureFahrenheit() : info.getCurTemperature()));
                int resId = info.getLockerIconRes();
                String time = info.hour;
                hours.add(new HourlyWeatherItem(time, resId, temperature));
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFailure(WeatherSource weatherSource) {
        // Shows placeholders: "-" for the weather text and zero for both temperatures, such as
        // "0°/0°" or "0F/0F". The icons and the hourly list keep whatever they showed before.
        String unit = fahrenheit ? "F" : "\u00b0";
        if (todayWeather != null) {
            todayWeather.setText("-");
        }
        if (todayTemp != null) {
            String tempLow = 0 + unit;
            String tempHigh = 0 + unit;
            todayTemp.setText(tempLow + "/" + tempHigh);
        }
        if (todayDate != null) {
            todayDate.setText(getDateText(true));
        }
        if (tomorrowWeather != null) {
            tomorrowWeather.setText("-");
        }
        if (tomorrowTemp != null) {
            String tempLow = 0 + unit;
            String tempHigh = 0 + unit;
            tomorrowTemp.setText(tempLow + "/" + tempHigh);
        }
        if (tomorrowDate != null) {
            tomorrowDate.setText(getDateText(false));
        }
    }

    @Override
    public void onParamsReady(HashMap<String, String> params, String url, boolean isUserInfoChanged) {

    }

    private static String getDateText(boolean today) {
        Locale locale = Locale.getDefault();
        DateFormatSymbols dfs = new DateFormatSymbols(locale);
        // getWeekdays is indexed by Calendar's day-of-week values, 1 for Sunday through 7 for
        // Saturday, so DAY_OF_WEEK can index it directly.
        String[] dayNames = dfs.getWeekdays();

        Calendar cal = Calendar.getInstance(locale);
        // Adding one day rolls over the end of a month, so tomorrow after a month's last day shows
        // day 1 of the next month.
        cal.add(Calendar.DAY_OF_MONTH, today ? 0 : 1);
        // MONTH counts from zero, hence the +1. The result is the weekday name, a space, then
        // month/day with no zero padding.
        return dayNames[cal.get(Calendar.DAY_OF_WEEK)] + " " + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH);
    }
}
