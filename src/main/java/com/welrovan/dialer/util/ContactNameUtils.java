package com.welrovan.dialer.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welrovan.dialer.R;
import com.welrovan.dialer.component.UpdateCountryService;

import java.util.Locale;

/**
 * Country and name defaults for numbers shown without a contact.
 */
public class ContactNameUtils {

    /**
     * The network's country, then the SIM's, then the one last found from the location, then the
     * locale's; upper case (e.g. "US").
     */
    public static String getCurrentCountryIso(Context context) {
        String iso = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            iso = manager.getNetworkCountryIso();
            if (TextUtils.isEmpty(iso)) {
                iso = manager.getSimCountryIso();
            }
        }
        if (TextUtils.isEmpty(iso)) {
            iso = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(UpdateCountryService.PREF_CURRENT_COUNTRY, null);
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        return iso == null ? "" : iso.toUpperCase(Locale.US);
    }

    public static String getCountryIso(Context context) {
        return getCurrentCountryIso(context);
    }

    /**
     * Name shown for a number that belongs to no contact.
     */
    public static String getDefaultName(Context context) {
        return context.getString(R.string.dialer_unknown);
    }
}
