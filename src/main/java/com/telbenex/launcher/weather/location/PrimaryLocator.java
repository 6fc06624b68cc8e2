/*
 * Finds the position with the platform LocationManager. It first looks for a recent enough last
 * fix from the network provider and then from GPS. Otherwise it asks the first enabled provider
 * for a single update on the main looper, bounded by the base class's timeout. A fix goes through
 * Locator.reportLocation, which calls fill() on a worker thread to stamp the location time and
 * look up the address. Failures reach the listener as -1, so the chain can move on, and stop()
 * removes the pending update and drops the listener.
 */
package com.telbenex.launcher.weather.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.cmcm.launcher.utils.PermissionUtils;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The device's own location providers (network, then GPS): a recent enough last fix, else one new
 * fix. Without the location permission or a provider it fails at once.
 */
public class PrimaryLocator extends Locator {

    private LocationManager manager;
    private android.location.LocationListener updateListener;

    @Override
    public void locate(long timeout, long locateInterval,
            com.telbenex.launcher.weather.location.LocationListener listener) {
        // Stores the listener, which fail() and the report path both read.
        super.locate(timeout, locateInterval, listener);
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service or a missing fine-location permission ends the attempt at
        // once with -1.
        if (manager == null || !PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            fail();
            return;
        }
        String provider = null;
        for (String name : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (manager.isProviderEnabled(name)) {
                Location last = manager.getLastKnownLocation(name);
                // An interval of 0 or less accepts any last fix. With an interval of 600,000 ms, a
                // network fix 5 minutes old is reported at once, while one 20 minutes old is
                // passed over for GPS's.
                if (last != null && (locateInterval <= 0
                        || System.currentTimeMillis() - last.getTime() <= locateInterval)) {
                    found(last);
                    return;
                }
                // The first enabled provider is kept for the live request, so network is used when
                // both are enabled.
                if (provider == null) {
                    provider = name;
                }
            }
        }
        if (provider == null) {
            fail();
            return;
        }
        updateListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                found(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // The timeout is armed before the request; when it fires it calls stop(), which removes
        // this update listener, and then reports -1.
        startTimeout(timeout);
        manager.requestSingleUpdate(provider, updateListener, Looper.getMainLooper());
    }

    private void found(Location location) {
        reportLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
    }

    private void fail() {
        // The listener is cleared before the call, so a fix that still arrives finds no listener
        // in reportLocation and is dropped.
        com.telbenex.launcher.weather.location.LocationListener l = listener;
        listener = null;
        if (l != null) {
            l.onLocationError(-1);
        }
    }

    @Override
    protected void fill(LocationInfo info) {
        // the fix counts as fresh once it is handed on (its forecast is then asked for), not while it waits
        LocationHelper.getInstance().setLocationTime(System.currentTimeMillis());
        // The time zone and locale come from the device settings, not from the fix.
        info.timeZone = TimeZone.getDefault().getID();
        info.locale = Locale.getDefault().toString();
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            // Asks for at most one address; the lookup may wait on the network, which it can do
            // because fill runs on reportLocation's worker thread.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(info.latitude, info.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                info.country = address.getCountryName();
                info.countryCode = address.getCountryCode();
                info.province = address.getAdminArea();
                info.city = address.getLocality();
                info.postalCode = address.getPostalCode();
            }
        } catch (Exception e) {
            // no address for the place: the coordinates are enough for the forecast
        }
    }

    @Override
    public void stop() {
        if (manager != null && updateListener != null) {
            manager.removeUpdates(updateListener);
        }
        updateListener = null;
        // Clearing the listener also silences a report that reportLocation has already started,
        // since it checks the listener on both threads.
        listener = null;
    }

    @Override
    public String getProviderName() {
        return "primary";
    }
}
