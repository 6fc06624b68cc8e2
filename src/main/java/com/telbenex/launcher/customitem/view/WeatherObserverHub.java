/*
 * Keeps one shared WeatherModel and the list of registered WeatherObservers. notifyObservers first
 * writes the force flag and location into the model, then asks each observer to refresh. When the
 * last observer is removed, the model and the singleton are both dropped, so the next getInstance
 * builds a new one.
 */
package com.telbenex.launcher.customitem.view;

import com.obsarel.weather.request.model.ILocationData;
import com.telbenex.launcher.weather.WeatherModel;

import java.util.ArrayList;

public class WeatherObserverHub {

    private static WeatherObserverHub instance = null;
    private ArrayList<WeatherObserver> observers = new ArrayList<WeatherObserver>();
    private WeatherModel weatherModel = null;

    private WeatherObserverHub() {
        if (weatherModel == null) {
            weatherModel = new WeatherModel();
        }
    }

    public static synchronized WeatherObserverHub getInstance() {
        if (instance == null) {
            instance = new WeatherObserverHub();
        }
        return instance;
    }

    public void addObserver(WeatherObserver observer) {
        observers.add(observer);
    }

    public void updateLocation(boolean force, ILocationData location) {
        if (weatherModel == null)
            return;
        weatherModel.setForceRefresh(force);
        weatherModel.setLocation(location);
    }

    public String getLocationKey() {
        if (weatherModel != null)
            return weatherModel.getLocationKey();
        else
            return "";
    }

    public void notifyObservers(boolean force, ILocationData location) {
        if (weatherModel != null)
            updateLocation(force, location);
        for (WeatherObserver observer : observers) {
            // Observers get the inverse of force. For example, notifyObservers(false, loc) calls
            // onRefreshRequested(true).
            observer.onRefreshRequested(!force);
        }
    }

    public void removeObserver(WeatherObserver observer) {
        observers.remove(observer);
        // Emptying the list resets the singleton, so later getLocationKey calls go to a new model.
        if (observers.size() == 0) {
            weatherModel = null;
            instance = null;
        }
    }
}
