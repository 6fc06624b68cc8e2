/*
 * start() packs a Location into an intent for this IntentService. onHandleIntent then
 * reverse-geocodes it to at most one address on the service's worker thread and stores that
 * address's country code in the default shared preferences under PREF_CURRENT_COUNTRY. A missing
 * location, no geocoder, no address, no country code or a geocoder exception each leave the stored
 * country unchanged.
 */
package com.welrovan.dialer.component;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.Locale;

/**
 * Finds the country of a location and keeps it as the phone's current country.
 */
public class UpdateCountryService extends IntentService {
    static final String KEY_LOCATION = "location";
    public static final String PREF_CURRENT_COUNTRY = "preference_current_country";

    public UpdateCountryService() {
        super("UpdateCountryService");
    }

    public static void start(Context context, Location location) {
        Intent intent = new Intent(context, UpdateCountryService.class);
        intent.putExtra(KEY_LOCATION, location);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent can be null when the system restarts the service, hence the check before
        // reading the extra.
        Location location = intent == null ? null : (Location) intent.getParcelableExtra(KEY_LOCATION);
        if (location == null || !Geocoder.isPresent()) {
            return;
        }
        try {
            // getFromLocation blocks on the geocoder, which is acceptable here because
            // onHandleIntent runs off the main thread; one result is asked for.
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getCountryCode() != null) {
                // apply() writes the preference asynchronously, so readers that start at once may
                // still briefly see the old country.
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString(PREF_CURRENT_COUNTRY, addresses.get(0).getCountryCode()).apply();
            }
        } catch (Exception e) {
            // No geocoder answer: the country stays as it was.
        }
    }
}
