package com.telbenex.launcher.customitem.view;

/**
 * A weather view WeatherObserverHub asks to refresh (the flag: fetch again with the last place).
 */
public interface WeatherObserver {
    void onRefreshRequested(boolean isForceRefresh);
}
