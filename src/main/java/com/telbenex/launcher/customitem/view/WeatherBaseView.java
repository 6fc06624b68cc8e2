package com.telbenex.launcher.customitem.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.gl.widget.GLFrameLayout;

/**
 * The base of the launcher's weather widgets (the weather card, the clock-and-weather widget).
 */
public class WeatherBaseView extends GLFrameLayout {
    public WeatherBaseView(Context context) {
        super(context);
    }

    public WeatherBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
