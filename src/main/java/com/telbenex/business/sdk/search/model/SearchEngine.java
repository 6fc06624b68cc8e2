/*
 * Describes one search engine read from JSON and turns a keyword into a search address by
 * substituting it into the engine's url template. fromJson sets only the fields that are present
 * and non-null, then asks SearchEngineManager for a bitmap using the icon path.
 */
package com.telbenex.business.sdk.search.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.telbenex.business.sdk.search.views.SearchEngineManager;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchEngine {

    private int id;
    private boolean isDefault;
    private String name;
    private String url;
    private String encoding;
    private Bitmap icon;
    private String iconUrl;

    public String getName() {
        return name;
    }

    /**
     * Returns the given url when it is non-empty; otherwise builds one from the keyword and this
     * engine's template.
     */
    public String buildUrlOrDefault(String url, String keyword) {
        if (TextUtils.isEmpty(url)) {
            return buildSearchUrl(keyword);
        } else {
            return url;
        }
    }

    /**
     * Returns null when the template or the keyword is empty, or when encoding fails. Every
     * {searchTerms} in the template is replaced with the form-encoded keyword, so "red shoes" goes
     * in as "red+shoes".
     */
    public String buildSearchUrl(String keyword) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(keyword)) {
            return null;
        }

        try {
            return url.replace("{searchTerms}",
                    URLEncoder.encode(keyword));
        } catch (Exception e) {
            return null;
        }
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public static SearchEngine fromJson(JSONObject json) throws JSONException {
        SearchEngine searchEngine = new SearchEngine();
        // isNull is true for both a missing key and an explicit null, so absent fields keep their
        // defaults of 0, false or null.
        if (!json.isNull("id")) {
            searchEngine.id = json.optInt("id");
        }
        if (!json.isNull("default")) {
            searchEngine.isDefault = json.optBoolean("default");
        }
        if (!json.isNull("name")) {
            searchEngine.name = json.getString("name");
        }
        if (!json.isNull("url")) {
            searchEngine.url = json.getString("url");
        }
        if (!json.isNull("encoding")) {
            searchEngine.encoding = json.getString("encoding");
        }
        if (!json.isNull("icon")) {
            searchEngine.iconUrl = json.getString("icon");
        }
        // Called even when the icon key was absent, in which case it receives null.
        searchEngine.icon =
                SearchEngineManager.getInstance().loadAssetBitmap(searchEngine.iconUrl);
        return searchEngine;
    }

}
