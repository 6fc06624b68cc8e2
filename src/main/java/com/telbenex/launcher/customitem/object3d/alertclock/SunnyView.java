/*
 * A sunshine scene; it only passes the typeface and the icon texture on to WeatherView.
 */
package com.telbenex.launcher.customitem.object3d.alertclock;

import android.graphics.Typeface;

import com.cmcm.gl.engine.texture.BitmapTexture;

/** The clock widget's sunshine scene. */
public class SunnyView extends WeatherView {
    public SunnyView(Typeface typeface, BitmapTexture weatherIcon) {
        super(typeface, weatherIcon);
    }
}
