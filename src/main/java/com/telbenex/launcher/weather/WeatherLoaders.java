package com.telbenex.launcher.weather;

import com.telbenex.launcher.LauncherApplication;

/**
 * The app's one weather loader, shared by the views that show the weather and its location.
 */
public class WeatherLoaders {
    private static WeatherSdkLoader instance;

    public static synchronized WeatherSdkLoader getInstance() {
        if (instance == null) {
            instance = new WeatherSdkLoader(LauncherApplication.getAppContext());
        }
        return instance;
    }
}
