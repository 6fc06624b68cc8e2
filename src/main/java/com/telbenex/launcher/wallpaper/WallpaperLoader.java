package com.telbenex.launcher.wallpaper;

import android.content.Context;

import com.android.volley.VolleyError;
import com.telbenex.business.sdk.bitmapcache.BitmapCache;
import com.telbenex.business.sdk.bitmapcache.BitmapCacheResult;
import com.telbenex.launcher.content.ContentLoader;
import com.telbenex.launcher.content.VideoResponse;

import org.json.JSONObject;

/**
 * @Desc: 壁纸加载使用
 */
public class WallpaperLoader extends ContentLoader implements BitmapCache.Listener, ContentLoader
        .ImageLoadCallback<VideoResponse> {
    @Override
    protected String getRequestKey() {
        return "LOCKER_WALLPAPER_BITMAP_REQEUST";
    }

    @Override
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
     * Matches only this exact action string.
     */
    public static boolean isWallpaperReport(String action) {
        return "LOCKER_WALLPAPER_DATA_REPORT".equals(action);
    }

    @Override
    protected String getRequestUrl(String country, RequestMode loadMode, int pageIndex, JSONObject cookie) {
        // LoadCache gets an empty URL. Other modes request the given page with count fixed at 10.
        if (loadMode == RequestMode.LoadCache) {
            return "";
        }
        return String.format("http://api.example/WingPaper/wp?page=%s&count=%s",
                pageIndex, 10);
    }

    public WallpaperResponse loadDefault() {
        return null;
    }

    @Override
    protected VideoResponse parseResponse(String json, String category, JSONObject cookie) {
        return null;
    }

    @Override
    public void onSuccess(JSONObject data, VideoResponse cookie) {
    }

    @Override
    public void onFailure(JSONObject data, int errno, VideoResponse cookie) {
    }

    @Override
    public void onError(VolleyError error) {
    }
}
