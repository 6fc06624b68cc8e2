/*
 * Supplies the device language, a locale string and the Android ID from a lazily created
 * singleton. The ID lookup needs setContext to have been called first. After the first non-null
 * read, the ID is cached and no further lookups are made.
 */
package com.telbenex.business.sdk.wrapper;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceInfo {
    private static DeviceInfo instance;
    private Context context;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();

        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Falls back to "en-US" only when the language is empty. Otherwise a German default with
     * country DE gives "de_DE", and an empty country gives just "de".
     */
    public String getLocale() {
        String language = getLanguage();
        String code = Locale.getDefault().getCountry();
        String result = "en-US";

        if (!TextUtils.isEmpty(language)) {
            if (TextUtils.isEmpty(code)) {
                result = language;
            } else {
                result = String.format("%s_%s", language, code);
            }
        }

        return result;
    }

    private String androidId;
    public String getAndroidId() {

        if (androidId != null) {
            return androidId;
        }

        androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }


}
