/*
 * Fetches pages of contact themes as JSON and parses each reply into a ThemeResponse of
 * ContactFilter items. loadThemes hands the "dialer_theme" key to the inherited loadData. The
 * overrides here supply the request URL, the parsing and the request tag. The URL is built from a
 * server address in default shared preferences, the device country code and the screen size, with
 * the paging offset taken from the cached result for the same key. Each parsed response carries
 * its parse time and a one-hour expiry policy.
 */
package com.welrovan.dialer.theme;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.android.collect.Lists;
import com.welrovan.dialer.country.DialerEnv;
import com.welrovan.dialer.request.AbstractThemeLoader;
import com.welrovan.dialer.request.ExpiryPolicy;
import com.welrovan.dialer.request.LoadResult;
import com.welrovan.dialer.loader.entry.ContactFilter;
import com.welrovan.dialer.util.SystemInfoUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ContactThemeLoader handles the theme related logic in dialer:
 * 1. load the data from server
 * 2. cache the data
 *
 */
public class ContactThemeLoader extends AbstractThemeLoader {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ContactThemeLoader instance;
    /**
     * Setting (default shared preferences) with the theme server's address, ending with "/".
     */
    public static final String KEY_SERVER = "dialer_theme_server";
    /**
     * Used when the preference is unset; like the setting, it must end with "/" because the path
     * is appended directly.
     */
    private static final String DEFAULT_SERVER = "http://api.example/";
    private String countryCode = "";
    private String screenInfo = "";

    private ContactThemeLoader() {
        init(DialerEnv.getInstance().getContext());
        countryCode = SystemInfoUtils.getSystemInfo(DialerEnv.getInstance().getContext());
        // An empty string keeps String.format from writing the text "null" into the mcc parameter.
        if (countryCode == null) {
            countryCode = "";
        }
        screenInfo = SystemInfoUtils.getScreenSizeString();
    }

    /**
     * Get the instance of the ContactThemeLoader.
     */
    public static ContactThemeLoader getInstance() {
        if (instance == null) {
            synchronized (ContactThemeLoader.class) {
                if (instance == null) {
                    instance = new ContactThemeLoader();
                }
            }
        }

        return instance;
    }

    @Override
    protected String buildRequestUrl(String pos, LoadMode mode, int adsPos, JSONObject json) {
        // The pos argument only selects the cache entry for the offset; the pos value in the query
        // is fixed in the format string.
        int offset = getOffset(pos, mode);
        String server = PreferenceManager.getDefaultSharedPreferences(DialerEnv.getInstance().getContext())
                .getString(KEY_SERVER, DEFAULT_SERVER);
        // The page size is always 20. Example: with a cached next offset of 40, the query ends in
        // offset=40&count=20; a refresh gives offset=0.
        String requestUrl = String.format(
                server + "contactTheme?pos=191&mcc=%s&vga=%s&offset=%s&count=%s",
                countryCode, screenInfo, offset + "", 20 + "" + "");
        return requestUrl;
    }

    /**
     * A refresh always starts at 0. Other modes continue from the cached result's next offset, or
     * use -1 when nothing is cached for pos.
     */
    private int getOffset(String pos, LoadMode mode) {
        int offset = 0;
        if (mode != LoadMode.Refresh) {
            LoadResult result = cache.get(pos);
            if (result != null) {
                offset = result.getNextOffset();
            } else {
                offset = -1;
            }
        }
        return offset;
    }

    @Override
    protected LoadResult parseResponse(String pos, String url, JSONObject json) {
        // Only the JSON body is used; pos and url are ignored.
        return parseThemeResponse(json);
    }

    @Override
    protected String getRequestTag() {
        return "LOTTERY_THEME_IMAGE_REQUEST";
    }

    @Override
    public void onRequestComplete(VolleyError result) {

    }

    /**
     * Loads the contact themes.
     */
    public void loadThemes(final BitmapLoadCallback<LoadResult> callback,
                           final LoadMode mode,
                           final JSONObject ext) {
        loadData("dialer_theme", callback, mode, ext);
    }

    @Override
    public LoadResult getCachedData() {
        return null;
    }

    private ThemeResponse parseThemeResponse(JSONObject json) {
        ThemeResponse response = new ThemeResponse();
        // The expiry policy and timestamp are set before any field is read, so the timestamp is
        // the parse time that CacheExpiryPolicy measures from.
        response.setExpiryPolicy(new CacheExpiryPolicy());
        response.setTimestamp(System.currentTimeMillis());
        // A null body yields null rather than an empty response.
        if (json == null)
            return null;
        try {
            response.setServerTime(getStringValue(json, "stime"));
            response.setMessage(getStringValue(json, "msg"));
            response.setOffset(getIntValue(json, "offset"));
            response.setTotal(getIntValue(json, "total"));
            response.setCount(getIntValue(json, "count"));
            // hasMore arrives as an integer; any non-zero value, and not only 1, counts as true.
            int hasmore = getIntValue(json, "hasMore");
            response.setHasMore(hasmore != 0);

            if (json.has("data")) {
                List<ContactFilter> themes = Lists.newArrayList();
                JSONArray array = json.optJSONArray("data");
                // A "data" key whose value is not an array ends parsing with the header fields set
                // and no items.
                if (array == null) {
                    return response;
                }
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws on an element that is not an object. The catch below
                    // then returns the response without any items, because setItems is never
                    // reached.
                    themes.add(parseThemeItem(array.getJSONObject(i)));
                }
                response.setItems(themes);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    private ContactFilter parseThemeItem(JSONObject json) {
        ContactFilter filter = new ContactFilter();
        // optLong and optString fall back to 0 and "" for missing keys. Note that image_url,
        // download_url and contact_image are stored through setMimeType, setQuery and setLabel.
        filter.setId(json.optLong("id"));
        filter.setAccountName(json.optString("packageName"));
        filter.setMimeType(json.optString("image_url"));
        filter.setQuery(json.optString("download_url"));
        filter.setLabel(json.optString("contact_image"));
        List<String> images = Lists.newArrayList();
        JSONArray array = json.optJSONArray("images");
        if (array != null) {
            for (int j = 0; j < array.length(); j++) {
                String image = null;
                try {
                    // An unreadable entry is still added, as null, so list positions match the
                    // JSON array.
                    image = array.getString(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                images.add(image);
            }
        }
        // Tags are always set, as an empty list when the item has no images array.
        filter.setTags(images);
        return filter;
    }

    private String getStringValue(JSONObject json, String key) {
        // Returns null for a null object or an empty key, "" for a missing key, and "" when the
        // value cannot be read as a string.
        if (json == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String result = "";
        if (json.has(key)) {
            try {
                result = json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private int getIntValue(JSONObject json, String key) {
        // Returns 0 for a null object, an empty key, a missing key, or a value that cannot be read
        // as an int.
        if (json == null || TextUtils.isEmpty(key)) {
            return 0;
        }
        int result = 0;
        if (json.has(key)) {
            try {
                result = json.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Example: a response parsed at time t stays valid at t + 3,600,000 ms and counts as expired
     * from t + 3,600,001 ms.
     */
    private static class CacheExpiryPolicy implements ExpiryPolicy {
        @Override
        public boolean isExpired(LoadResult result) {
            // cached theme data expires after one hour
            return System.currentTimeMillis() - result.getTimestamp() > TimeUnit.HOURS.toMillis(1);
        }
    }

    /**
     * ThemeResponse holds data for the theme load.
     */
    public static class ThemeResponse extends LoadResult<ContactFilter> {
        @Override
        public boolean isExpired() {
            return isStale();
        }
    }
}
