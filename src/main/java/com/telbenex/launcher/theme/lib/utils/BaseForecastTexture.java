/*
 * Carries the data that a bitmap texture draws from: a context, a typeface, an optional text and a
 * ForecastData. setForecast stores the forecast and then calls the onForecastChanged hook, so
 * subclasses see the new value. hasData is false for a null forecast or one with no days.
 */
package com.telbenex.launcher.theme.lib.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.cmcm.gl.engine.texture.BitmapTexture;

public class BaseForecastTexture extends BitmapTexture {
    protected String text = null;
    protected Context context;
    protected Typeface typeface;
    protected ForecastData forecast;

    public BaseForecastTexture(Context context, Typeface typeface) {
        super();
        this.context = context;
        this.typeface = typeface;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setForecast(ForecastData forecast) {
        this.forecast = forecast;
        onForecastChanged();
    }

    protected void onForecastChanged() {
    }

    public boolean hasData() {
        if (forecast == null) {
            return false;
        }
        return forecast.hasForecast();
    }
}
