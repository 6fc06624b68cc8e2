package com.telbenex.launcher.customitem.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLView;

/**
 * The "upgraded" (flat) clock-and-weather widget: a weather view that holds a clock face.
 */
public class WeatherUpgradeView extends WeatherBaseView {
    public WeatherUpgradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The clock face inside, or null when it has none. */
    public ClockUpgradeView getClockView() {
        for (int i = 0; i < getChildCount(); i++) {
            GLView child = getChildAt(i);
            if (child instanceof ClockUpgradeView) {
                return (ClockUpgradeView) child;
            }
        }
        return null;
    }
}
