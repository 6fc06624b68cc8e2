package com.telbenex.launcher.customitem.object3d.alertclock;

import android.content.Context;
import android.view.LayoutInflater;

import com.telbenex.launcher.LauncherObject3dWidgetHostView;
import com.telbenex.launcher.R;
import com.telbenex.launcher.customitem.AlertClockAppWidget;
import com.telbenex.launcher.customitem.view.ClockBaseView;

/**
 * The themed clock widget's host: the theme's 3-D widget host holding the clock face.
 */
public class AlertClockHostView extends LauncherObject3dWidgetHostView {
    private final ClockBaseView clock;

    public AlertClockHostView(Context context, AlertClockAppWidget widget) {
        super(context);
        clock = (ClockBaseView) LayoutInflater.from(context).inflate(R.layout.clock_view, null);
        addView(clock);
        setTag(widget);
    }

    public void stopUpdates() {
        clock.stopUpdates();
    }
}
