/*
 * Reports the device's position to a LocationListener given at construction. requestLocation calls
 * onStart first. It then reports the newer of the two last-known fixes at once, or asks the
 * network provider for a single update, or reports that no location is available. Any Location
 * found is converted to a LocationInfo.
 */
package com.telbenex.launcher.cortana.impl.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.telbenex.launcher.weather.location.LocationInfo;

/**
 * Finds the device's position for the nearby card: the newest last-known fix of the network or
 * GPS provider, else one fresh update from the network provider.
 */
public class LocationFetcher {

    /**
     * Callbacks from a single update arrive later on the main thread; all the others arrive during
     * requestLocation.
     */
    public interface LocationListener {
        void onStart();

        void onLocationResult(LocationInfo location);

        void onLocationUnavailable();

        void onError(int errorCode);
    }

    /** The location permission is missing: the card asks for location, as when no provider is on. */
    public static final int ERROR_NO_PERMISSION = -1;

    private final Context context;
    private final LocationListener listener;

    public LocationFetcher(Context context, LocationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestLocation() {
        listener.onStart();
        // A missing location service counts as unavailable, not as an error.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            listener.onLocationUnavailable();
            return;
        }
        try {
            // getLastKnownLocation throws SecurityException when the permission is missing; the
            // catch below turns that into ERROR_NO_PERMISSION.
            Location last = newest(manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER),
                    manager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            if (last != null) {
                listener.onLocationResult(toInfo(last));
            } else if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // The main looper carries the update's callbacks, so listener calls happen on the
                // UI thread even if requestLocation was called elsewhere.
                manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        listener.onLocationResult(toInfo(location));
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                        // A network provider turned off while waiting ends the request as
                        // unavailable.
                        listener.onLocationUnavailable();
                    }
                }, Looper.getMainLooper());
            } else {
                listener.onLocationUnavailable();
            }
        } catch (SecurityException e) {
            listener.onError(ERROR_NO_PERMISSION);
        }
    }

    private static Location newest(Location a, Location b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        // The fix with the later getTime wins, and a tie keeps a, the network fix; 1000 against
        // 900 returns a.
        return a.getTime() >= b.getTime() ? a : b;
    }

    private static LocationInfo toInfo(Location location) {
        LocationInfo info = new LocationInfo();
        info.latitude = location.getLatitude();
        info.longitude = location.getLongitude();
        info.altitude = location.getAltitude();
        info.accuracy = location.getAccuracy();
        info.provider = location.getProvider();
        return info;
    }
}
