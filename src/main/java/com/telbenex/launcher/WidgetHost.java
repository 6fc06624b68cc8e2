package com.telbenex.launcher;

import android.appwidget.AppWidgetHost;

/**
 * The launcher's host of app widgets (AppWidgetHostHelper): Android's host, for the launcher's id.
 */
public class WidgetHost extends AppWidgetHost {
    public WidgetHost(Launcher launcher, int hostId) {
        super(launcher, hostId);
    }
}
