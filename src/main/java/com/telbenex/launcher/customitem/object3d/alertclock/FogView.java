/*
 * A fog scene; it only passes the typeface and the icon texture on to WeatherView.
 */
package com.telbenex.launcher.customitem.object3d.alertclock;

import android.graphics.Typeface;

import com.cmcm.gl.engine.texture.BitmapTexture;

/** The clock widget's fog scene. */
public class FogView extends WeatherView {
    public FogView(Typeface typeface, BitmapTexture weatherIcon) {
        super(typeface, weatherIcon);
    }
}
