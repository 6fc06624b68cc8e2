/*
 * Renders a weather label into a 512 by 256 bitmap texture. The current temperature is drawn large
 * at the top left, the high and low values sit to its right in their palette colours, and the
 * description is centered below them. The four strings are stored at construction and read by the
 * inner bitmap provider when the engine asks it to create the bitmap, so all four must be non-null
 * by then.
 */
package com.telbenex.launcher.ah.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cmcm.gl.engine.texture.BitmapTexture;
import com.telbenex.launcher.gl.clocktheme.ClockThemeColorPalette;

public class TemperatureLabel extends BitmapTexture {

    private String highTemp;
    private String lowTemp;
    private String currentTemp;
    private String description;

    public TemperatureLabel(String highTemp, String lowTemp, String currTemp, String description) {
        this.highTemp = highTemp;
        this.lowTemp = lowTemp;
        this.currentTemp = currTemp;
        this.description = description;

        this.setBitmapProvider(new TemperatureBitmap());
    }

    private String ellipsize(String text, Paint paint, float maxWidth) {
        boolean done = false;
        boolean truncated = false;
        String res = text;

        // Trims one trailing character at a time until the text, including any "..." to be added,
        // measures under maxWidth. "..." is added only if something was cut. Empty input, or text
        // where nothing fits, returns "" with no ellipsis.
        while (!done && res.length() > 0) {
            float len = paint.measureText(truncated ? res + "..." : res);
            if (len < maxWidth) {
                done = true;
                if (truncated) {
                    res += "...";
                }
            } else {
                // Cutting one character per pass means the loop measures at most length + 1 times.
                res = res.substring(0, res.length() - 1);
                truncated = true;
            }
        }

        return res;
    }

    class TemperatureBitmap extends BitmapTexture.BitmapProvider {
        @Override
        public Bitmap createBitmap() {
            Paint paint = new Paint();

            paint.setTextSize(72.0f);
            paint.setColor(ClockThemeColorPalette.current.textColor);
            paint.setAntiAlias(true);
            // With center alignment, each drawText x is the middle of the text and y is its
            // baseline; for example, the description is centered on 256, the bitmap's midpoint.
            paint.setTextAlign(Paint.Align.CENTER);

            paint.setStrokeWidth(0.5f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // FILL_AND_STROKE with a 0.5 px round stroke makes the glyphs slightly heavier than a
            // plain fill.
            paint.setStyle(Paint.Style.FILL_AND_STROKE);

            // The shadow has a blur radius of 10, is offset 12 px right and down, and uses a
            // mostly transparent black.
            paint.setShadowLayer(10, 12, 12, 0x33000000);

            Bitmap rawImage = Bitmap.createBitmap(512, 256, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(rawImage);

            String temp;

            // A value of "--" is drawn as it is; any other value gets a degree sign, so "23"
            // becomes "23°".
            temp = currentTemp.equals("--") ? "--" : currentTemp + '\u00B0';
            canvas.drawText(temp, 100.0f, 64.0f, paint);

            paint.setTextSize(40.0f);
            // The description is measured at 40 px, the same size it is drawn at, so the 500 px
            // limit keeps it inside the 512-wide bitmap.
            String desc = ellipsize(description, paint, 500);
            canvas.drawText(desc, 256.0f, 192.0f, paint);

            temp = highTemp.equals("--") ? "--" : highTemp + '\u00B0';
            // The size changes to 52 before the high value is drawn, and the low value reuses that
            // size; only the colour changes between them.
            paint.setTextSize(52.0f);
            paint.setColor(ClockThemeColorPalette.current.highColor);
            canvas.drawText(temp, 266.0f, 64.0f, paint);

            temp = lowTemp.equals("--") ? "--" : lowTemp + '\u00B0';
            paint.setColor(ClockThemeColorPalette.current.lowColor);
            canvas.drawText(temp, 416.0f, 64.0f, paint);

            return rawImage;
        }
    }
}
