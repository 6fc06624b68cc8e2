/*
 * Base reminder tip with defaults of no delay, id -1 and display type 0.
 */
package com.telbenex.launcher.weather;

public class WeatherTip {
  public int type;

  public long getDelayMillis() {
    return 0;
  }

  public int getId() {
    return -1;
  }

  public int getDisplayType() {
    return 0;
  }
}
