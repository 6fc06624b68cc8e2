package com.telbenex.launcher.theme.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.cmcm.gl.engine.texture.BitmapTexture;

/**
 * The 3-D weather widget's screen: the place (or a hint), the temperature now, the weather and
 * the next days' highs and lows, drawn into the texture's bitmap.
 */
public class ForecastTexture extends BitmapTexture {

    private static final int WIDTH = 256;
    private static final int HEIGHT = 256;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ForecastData forecast;
    private String text;

    public ForecastTexture(Context context, Typeface typeface) {
        paint.setTypeface(typeface);
        paint.setColor(Color.WHITE);
        refresh();
    }

    /** The place's name or a hint; null shows the forecast's own place. */
    public void setText(String text) {
        this.text = text;
        refresh();
    }

    public void setForecast(ForecastData forecast) {
        this.forecast = forecast;
        refresh();
    }

    public boolean hasData() {
        return forecast != null && forecast.hasForecast();
    }

    /** Draws the texture again from what it holds. */
    public void refresh() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF263238);
        String title = text != null ? text : (hasData() ? forecast.getCityName() : "");
        paint.setTextSize(24);
        canvas.drawText(title == null ? "" : title, 12, 36, paint);
        if (hasData()) {
            paint.setTextSize(56);
            canvas.drawText(forecast.getCurrentTemperature(), 12, 104, paint);
            paint.setTextSize(20);
            canvas.drawText(forecast.getDescription(0), 12, 136, paint);
            int days = Math.min(forecast.getDayCount(), 4);
            for (int i = 1; i < days; i++) {
                canvas.drawText(forecast.getHighTemperature(i) + " / " + forecast.getLowTemperature(i),
                        12, 136 + 30 * i, paint);
            }
        }
        setBitmap(bitmap);
    }
}
