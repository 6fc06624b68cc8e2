package com.telbenex.launcher.customitem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.telbenex.launcher.weather.data.WeatherData2;

/**
 * The weather part of the flat clock widget (clock_upgrade_view), on its clock face: the last
 * forecast stays on screen while a new one loads or when one fails.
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

    /** The clock face this weather view stands on (its tag is the widget item). */
    public ClockUpgradeView getClockView() {
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof ClockUpgradeView) {
                return (ClockUpgradeView) p;
            }
        }
        return null;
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
