/*
 * Base for the weather detail controllers. It holds the activity, the shared WeatherDataManager
 * and the night-mode flag, and subclasses must handle load start, success and failure. The
 * sans-serif-light typeface is loaded once in the constructor, and findTypedView applies it to
 * every TextView it looks up. onParamsReady, onNightModeChanged and onDestroy are empty hooks for
 * subclasses to override.
 */
package com.telbenex.launcher.weather.controller;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.telbenex.launcher.weather.WeatherLoadCallback;
import com.telbenex.launcher.weather.data.WeatherData2;

import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public abstract class WeatherViewController {
    protected Activity activity;
    protected boolean isNightMode = false;
    protected WeatherDataManager dataManager;
    protected Typeface typeface;

    public abstract void onLoadFailure(WeatherLoadCallback.WeatherSource weatherSource);

    public abstract void onLoadStart();

    public abstract void onLoadSuccess(WeatherData2 weatherData2, WeatherLoadCallback.WeatherSource weatherSource);

    public WeatherViewController(Activity activity, WeatherDataManager dataManager, boolean isNightMode) {
        this.activity = activity;
        this.dataManager = dataManager;
        this.isNightMode = isNightMode;
        this.typeface = TypefaceUtils.load(this.activity.getAssets(), "sans-serif-light");
    }

    // Finds a view and applies the light typeface when it is a TextView.
    public final <E extends View> E findTypedView(int id) {
        View view = this.activity.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(this.typeface);
        }
        // Returns null when the id is absent. The cast is unchecked, so a wrong view type fails
        // where the caller assigns the result.
        return (E) view;
    }

    public void setNightMode(boolean enabled) {
        // The flag is set before the hook runs, so overrides read the new value.
        this.isNightMode = enabled;
        onNightModeChanged();
    }

    public void onParamsReady(HashMap<String, String> param, String url) {
    }

    public void onNightModeChanged() {
    }

    public void onDestroy() {
    }

    protected boolean isDataEmpty() {
        // Expects getWeatherData to return an object, never null.
        return this.dataManager.getWeatherData().isEmpty();
    }
}
