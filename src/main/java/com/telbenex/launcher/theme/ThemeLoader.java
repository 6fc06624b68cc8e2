/*
 * Fetches and parses pages of the theme server's list for ContentLoader. buildUrl picks the offset
 * from the request mode, and parseResponse turns the "data" array into ThemeInfo objects inside a
 * ThemeResponse. This loader adds no error handling and no default page of its own.
 */
package com.telbenex.launcher.theme;

import com.android.volley.VolleyError;
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.loader.VideoResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme server's theme list, 21 themes a page; each theme comes with its package, name,
 * cover, previews, download link and report info.
 */
public class ThemeLoader extends ContentLoader {

    @Override
    public String buildUrl(String category, RequestMode mode, int position, JSONObject args) {
        // Only LoadMore pages onward. LoadMore at position 42 asks for offset=42, while any other
        // mode restarts at offset=0. Each page asks for 21 themes.
        return "http://api.example/Album/getThemeList?count=21&offset=" + (mode == RequestMode.LoadMore ? position : 0);
    }

    @Override
    public VideoResponse parseResponse(String category, String url, JSONObject json) {
        // A missing body or a missing "data" array gives null instead of an empty page.
        JSONArray list = json == null ? null : json.optJSONArray("data");
        if (list == null) {
            return null;
        }
        List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            ThemeInfo theme = new ThemeInfo();
            // optLong gives 0 when there is no id. The optString calls pass null as the fallback,
            // so absent fields stay null instead of becoming empty strings.
            theme.setId(item.optLong("id"));
            theme.setPackageName(item.optString("pkg", null));
            theme.setName(item.optString("name", null));
            theme.setCoverUrl(item.optString("cover", null));
            theme.setThemeUrl(item.optString("url", null));
            theme.setReportInfo(item.optString("report", null));
            JSONArray previews = item.optJSONArray("previews");
            List<String> urls = new ArrayList<String>();
            // A theme without a "previews" array gets an empty list, and entries keep their server
            // order.
            for (int j = 0; previews != null && j < previews.length(); j++) {
                urls.add(previews.optString(j));
            }
            theme.setPreviewUrls(urls);
            themes.add(theme);
        }
        ThemeResponse response = new ThemeResponse();
        // Hands the raw JSON along with the items, so the response can read its own paging data
        // from it.
        response.setPage(themes, json);
        return response;
    }

    @Override
    public void onRequestError(VolleyError error) {
    }

    @Override
    public String getRequestTag() {
        return "THEME_LIST_REQUEST";
    }

    @Override
    public VideoResponse loadDefault() {
        return null;
    }
}
