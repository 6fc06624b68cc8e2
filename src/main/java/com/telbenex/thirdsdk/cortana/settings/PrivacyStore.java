/*
 * Persists whether the user accepted the privacy terms as one boolean in a private
 * SharedPreferences file. The flag reads false until acceptTerms writes true.
 */
package com.telbenex.thirdsdk.cortana.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class PrivacyStore {
    private Context appContext;

    private String prefsName = "cortana_cml_privacy";
    private SharedPreferences prefs;

    public PrivacyStore(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void acceptTerms() {
        // apply writes to disk in the background but updates the in-memory prefs at once, so
        // isTermsAccepted returns true right after.
        prefs.edit().putBoolean("cortana_terms_privacy", true).apply();
    }

    public boolean isTermsAccepted() {
        return prefs.getBoolean("cortana_terms_privacy", false);
    }
}
