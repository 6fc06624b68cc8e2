package com.telbenex.launcher.insertpage;

/**
 * One hour of the forecast page: the hour, its weather icon and its temperature.
 */
class HourlyWeatherItem {
    final String time;
    final int iconRes;
    final String temperature;

    HourlyWeatherItem(String time, int iconRes, String temperature) {
        this.time = time;
        this.iconRes = iconRes;
        this.temperature = temperature;
    }
}
