/*
 * Base of the home-screen weather views that load and show today's forecast. Each instance makes a
 * WeatherLoadTask over a LocationCache. Attaching registers the callback and starts a refresh;
 * detaching removes the callback and cancels the task. The callback turns a load's start, success
 * and failure into onLoading, onWeatherLoaded and onLoadFailed, and both outcomes are followed by
 * onRefreshDone. showWeather, refreshIcon and the static helpers read today's entry, the smallest
 * key of the forecast map. They pick units from the preference and icons by the hour.
 */
package com.telbenex.launcher.customitem.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cmcm.gl.widget.GLImageView;
import com.cmcm.gl.widget.GLLinearLayout;
import com.cmcm.gl.widget.GLTextView;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cache.CacheableItem;
import com.telbenex.launcher.weather.LocationCache;
import com.telbenex.launcher.weather.WeatherInfo;
import com.telbenex.launcher.weather.WeatherLoadCallback;
import com.telbenex.launcher.weather.WeatherLoadTask;
import com.telbenex.launcher.weather.data.WeatherData2;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * A home-screen weather view: it loads the forecast of the kept place while it is on screen
 * (weatherLoader) and shows today's weather in its views (weather_icon, weather_temperature,
 * weather_city). Subclasses say what loading, a forecast and a failure look like.
 */
public abstract class WeatherBaseView extends GLLinearLayout {

    protected WeatherData2 weatherData;
    /**
     * True only while the last data shown had a day in it; refreshIcon checks it so no icon is set
     * for a missing forecast.
     */
    protected boolean hasData;
    protected GLImageView iconView;
    protected GLTextView temperatureView;
    protected GLTextView cityView;
    protected WeatherLoadTask weatherLoader;

    private final WeatherLoadCallback loadCallback = new WeatherLoadCallback() {
        @Override
        public void onParamsReady(HashMap<String, String> params, String url, boolean isUserInfoChanged) {
        }

        @Override
        public void onLoadStart() {
            onLoading();
        }

        @Override
        public void onLoadSuccess(WeatherData2 data, WeatherSource source) {
            // Success and failure both end with onRefreshDone, so a subclass can clear its refresh
            // state whichever way the load ends.
            onWeatherLoaded(data);
            onRefreshDone();
        }

        @Override
        public void onLoadFailure(WeatherSource source) {
            onLoadFailed();
            onRefreshDone();
        }
    };

    public WeatherBaseView(Context context) {
        super(context);
        init();
    }

    public WeatherBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeatherBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Every constructor runs init, so weatherLoader is never null by the time the view can be
        // attached.
        weatherLoader = new WeatherLoadTask(new LocationCache(), WeatherLoadTask.LoadType.LoadWeather);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The callback is added before the refresh so the load's start and result can reach this
        // view.
        WeatherLoadTask.addCallback(loadCallback);
        weatherLoader.refresh(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The callback is removed before the task is cancelled, so no callback reaches a detached
        // view.
        WeatherLoadTask.removeCallback(loadCallback);
        weatherLoader.cancel();
        super.onDetachedFromWindow();
    }

    public abstract void onLoading();

    public abstract void onWeatherLoaded(WeatherData2 data);

    public abstract void onLoadFailed();

    public abstract void onRefreshDone();

    /** Looks up the views that show the weather (after they are inflated). */
    protected void initWeatherViews() {
        iconView = (GLImageView) findViewById(R.id.weather_icon);
        temperatureView = (GLTextView) findViewById(R.id.weather_temperature);
        cityView = (GLTextView) findViewById(R.id.weather_city);
    }

    public void showWeather(WeatherData2 data) {
        weatherData = data;
        WeatherInfo today = today(data);
        hasData = today != null;
        // The temperature is left unchanged when there is no day, while the city text is still
        // cleared or set.
        if (temperatureView != null && today != null) {
            temperatureView.setText(temperatureText(today));
        }
        if (cityView != null) {
            CacheableItem city = data == null ? null : data.weatherCity;
            // A missing city or city name shows as an empty string.
            cityView.setText(city == null || city.getCityName() == null ? "" : city.getCityName());
        }
    }

    /** The view stops showing a refresh. */
    public void clearRefreshState() {
        if (iconView != null) {
            iconView.clearAnimation();
        }
    }

    public void refreshIcon() {
        if (iconView != null && hasData) {
            iconView.setImageResource(getWeatherIconRes(weatherData, true));
        }
    }

    /** The theme's picture of today's weather, or null. */
    public Bitmap getWeatherBitmap(WeatherData2 data, boolean large) {
        WeatherInfo today = today(data);
        return today == null ? null : today.getIconBitmap(large, isDaytime());
    }

    public int getWeatherIconRes(WeatherData2 data, boolean large) {
        WeatherInfo today = today(data);
        // Without a forecast day, weather_icon_qing is returned.
        return today == null ? R.drawable.weather_icon_qing : today.getIconRes(large, isDaytime());
    }

    /** "City, region, country" of the shown forecast (only the parts known). */
    public String getAddress() {
        CacheableItem city = weatherData == null ? null : weatherData.weatherCity;
        if (city == null) {
            return "";
        }
        StringBuilder address = new StringBuilder();
        // Empty or null parts are skipped, and commas go only between the parts kept: Lyon, an
        // empty region and France give Lyon, France.
        for (String part : new String[] {city.getCityName(), city.getRegionName(), city.getCountryName()}) {
            if (!TextUtils.isEmpty(part)) {
                address.append(address.length() > 0 ? ", " : "").append(part);
            }
        }
        return address.toString();
    }

    /** Celsius to Fahrenheit and back, for every weather view. */
    public void switchTemperatureUnit() {
        CommonPrefs.getInstance().setFahrenheit(!CommonPrefs.getInstance().isFahrenheit());
        // Redrawing with the kept data shows the new unit at once. Other views pick it up the next
        // time they call temperatureText.
        showWeather(weatherData);
    }

    /** The day's temperature in the unit the user picked, e.g. "18°C". */
    public static String temperatureText(WeatherInfo day) {
        boolean fahrenheit = CommonPrefs.getInstance().isFahrenheit();
        return (fahrenheit ? day.getCurTemperatureFahrenheit() : day.getCurTemperature()) + (fahrenheit ? "\u00b0F" : "\u00b0C");
    }

    /** The first day of the forecast, null without one. */
    public static WeatherInfo today(WeatherData2 data) {
        if (data == null || data.weatherMap == null || data.weatherMap.isEmpty()) {
            return null;
        }
        // Keys are sorted in their natural order and the first key's day is returned, so the keys
        // must be mutually comparable for the sort to succeed.
        Object[] keys = data.weatherMap.keySet().toArray();
        Arrays.sort(keys);
        return data.weatherMap.get(keys[0]);
    }

    public static boolean isDaytime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Daytime is 6:00 up to 17:59: hour 17 gives true and hour 18 gives false.
        return hour >= 6 && hour < 18;
    }
}
