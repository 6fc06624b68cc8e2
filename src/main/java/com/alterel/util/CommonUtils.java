/*
 * Reads device facts for ads and reports: the Android ID, and whether the user's country is in the
 * EU/EEA set. The Context overload finds the country from the SIM, then the network, then the
 * default locale. The String overload then checks that code against the set.
 */
package com.alterel.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CommonUtils {
    /** Countries of the European Union and the EEA, whose users get no personalised ads or reports. */
    private static final Set<String> EU_COUNTRIES = new HashSet<String>(Arrays.asList(
            "at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it",
            "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se", "gb", "is", "li",
            "no"));

    public static String getAndroidID(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Never null: a missing ID, or any failure of the lookup, gives an empty string.
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The user's country: the SIM's, else the network's, else the locale's.
     */
    private static String getCountry(Context context) {
        String country = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    // Used when there is no SIM or it reports no country, e.g. a roaming device
                    // with no SIM.
                    country = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            // A telephony failure falls through to the locale rather than failing the whole check.
            country = null;
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country;
    }

    public static boolean isEuropeUnionFlow(Context context) {
        // A null context gives false without reading any country.
        return context != null && isEuropeUnionFlow(getCountry(context));
    }

    /**
     * @param region an ISO 3166 country code, either case
     */
    public static boolean isEuropeUnionFlow(String region) {
        // Lower-cased with Locale.US so the match doesn't depend on the device's locale rules. For
        // example, "DE" becomes "de" and gives true, while null gives false.
        return region != null && EU_COUNTRIES.contains(region.toLowerCase(Locale.US));
    }
}
