package com.telbenex.launcher.customitem.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telbenex.launcher.R;
import com.telbenex.launcher.weather.data.WeatherData2;

/**
 * The weather view with the clock on it (weather_clock): the last forecast stays on screen while a
 * new one loads or when one fails.
 */
public class WeatherUpgradeView extends WeatherBaseView {

    public WeatherUpgradeView(Context context) {
        super(context);
    }

    public WeatherUpgradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherUpgradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initWeatherViews();
    }

    public ClockUpgradeView getClockView() {
        return (ClockUpgradeView) findViewById(R.id.weather_clock);
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onWeatherLoaded(WeatherData2 data) {
        showWeather(data);
        refreshIcon();
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onRefreshDone() {
        clearRefreshState();
    }
}
