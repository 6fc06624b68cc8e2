/*
 * Holds one process-wide static switch, enabled, which stays false until some code sets it.
 */
package com.telbenex.launcher.weather;

public class WeatherConfig {

    public static boolean enabled;

}
