/*
 * Builds the shared request parameters in a fixed order (aid, lan, os, ch), either as raw values
 * for query strings or as encoded "name=value" text for report bodies; completeParams adds a
 * timestamp in seconds to the latter.
 */
package com.telbenex.business.trendingwords.base;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.telbenex.business.trendingwords.manager.TrendingWordsManager;
import com.telbenex.business.trendingwords.util.AppContextHolder;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The parameters every trends request and report carries (device id, language, OS, channel).
 * Report bodies keep each parameter as its "name=value" text.
 */
public class CommonParams {

    public static Map<String, String> getRawParams() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        Context context = AppContextHolder.getInstance().getContext();
        // Without a context the device id is empty, and a null result from the lookup is also
        // turned into empty text on the next line.
        String aid = context == null ? "" : Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        map.put("aid", aid == null ? "" : aid);
        map.put("lan", Locale.getDefault().toString());
        map.put("os", String.valueOf(Build.VERSION.SDK_INT));
        map.put("ch", TrendingWordsManager.getInstance().getChannel());
        return map;
    }

    public static Map<String, String> getCommonParams() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : getRawParams().entrySet()) {
            putParam(map, entry.getKey(), entry.getValue());
        }
        return map;
    }

    /**
     * A null value removes the name; otherwise the value is URL-encoded as UTF-8 and stored with
     * its name, so "lan" with "en US" becomes "lan=en+US".
     */
    public static void putParam(Map<String, String> params, String name, String value) {
        if (value == null) {
            params.remove(name);
            return;
        }
        try {
            params.put(name, name + "=" + URLEncoder.encode(value, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            params.put(name, name + "=" + value);
        }
    }

    /**
     * Adds the time the report was made.
     */
    public static void completeParams(Map<String, String> params) {
        // Milliseconds are cut to whole seconds, so 12345678 gives "ts=12345".
        putParam(params, "ts", String.valueOf(System.currentTimeMillis() / 1000));
    }
}
