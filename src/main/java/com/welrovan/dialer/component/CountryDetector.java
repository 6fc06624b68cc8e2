/*
 * Takes location-change broadcasts and passes the reported Location to UpdateCountryService.
 */
package com.welrovan.dialer.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

public class CountryDetector {
    public static class LocationChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without the location-changed extra are dropped before any cast or service
            // start.
            if (!intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED)) {
                return;
            }
            Location location = (Location) intent.getExtras().get(LocationManager.KEY_LOCATION_CHANGED);
            UpdateCountryService.start(context, location);
        }
    }
}
