/*
 * A ContentLoader for wallpapers. It builds a paged request address for network mode and parses
 * the JSON "data" array into a WallpaperResponse. The cache and request listener callbacks it
 * implements do nothing, and it has no default response.
 */
package com.telbenex.launcher.wallpaper;

import android.content.Context;

import com.android.volley.VolleyError;
import com.telbenex.business.sdk.bitmapcache.BitmapCache;
import com.telbenex.business.sdk.bitmapcache.BitmapCacheResult;
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.loader.VideoResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: 壁纸加载使用
 */
public class WallpaperLoader extends ContentLoader implements BitmapCache.Listener, ContentLoader
        .ImageLoadCallback<VideoResponse> {
    @Override
    public String getRequestTag() {
        // Tag that labels this loader's requests.
        return "LOCKER_WALLPAPER_BITMAP_REQEUST";
    }

    public VideoResponse getDefaultResponse() {
        return loadDefault();
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onResult(BitmapCacheResult result) {
    }

    /**
     * True only for the exact report action string; a null action gives false.
     */
    public static boolean isWallpaperReport(String action) {
        return "LOCKER_WALLPAPER_DATA_REPORT".equals(action);
    }

    @Override
    public String buildUrl(String country, RequestMode loadMode, int pageIndex, JSONObject cookie) {
        if (loadMode == RequestMode.LoadCache) {
            return "";
        }
        // The page index comes from the caller, and the page size is always 10.
        return String.format("http://api.example/WingPaper/wp?page=%s&count=%s",
                pageIndex, 10);
    }

    /**
     * No default response exists, so getDefaultResponse also returns null.
     */
    public WallpaperResponse loadDefault() {
        return null;
    }

    @Override
    public VideoResponse parseResponse(String category, String url, JSONObject json) {
        // A null json or a missing or non-array "data" field gives a null response instead of an
        // empty one.
        JSONArray list = json == null ? null : json.optJSONArray("data");
        if (list == null) {
            return null;
        }
        List<WallpaperData> items = new ArrayList<WallpaperData>();
        for (int i = 0; i < list.length(); i++) {
            items.add(WallpaperData.fromJson(list.optJSONObject(i)));
        }
        WallpaperResponse response = new WallpaperResponse();
        response.setItems(items);
        // -1 when the JSON has no "offset" field.
        response.setOffset(json.optInt("offset", -1));
        // Computed only after items and offset are set on the response.
        response.setHasMore(response.canLoadMore());
        response.setTimestamp(System.currentTimeMillis());
        return response;
    }

    /**
     * Load results reaching this loader as a listener are ignored.
     */
    @Override
    public void onSuccess(JSONObject data, VideoResponse cookie) {
    }

    @Override
    public void onFailure(JSONObject data, int errno, VideoResponse cookie) {
    }

    /**
     * Request errors are ignored here.
     */
    @Override
    public void onRequestError(VolleyError error) {
    }
}
