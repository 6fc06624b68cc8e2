package com.telbenex.launcher.clocktheme.scene.data;

/**
 * What the clock face shows of the weather: temperatures in the user's unit and in the other one
 * (alternate picks those), the description and the weather's background picture (0 none).
 */
public class ThemeData {
    public int backgroundResId;
    public boolean alternate;
    public String highTemp;
    public String lowTemp;
    public String currentTemp;
    public String altHighTemp;
    public String altLowTemp;
    public String altCurrentTemp;
    public String description;
}
