/*
 * Fetches theme video pages from the theme API through ContentLoader under the single
 * "theme_video" category. buildUrl picks the page offset from the response cached for that
 * category, and parseResponse turns the JSON "data" array into VideoItem objects wrapped in a
 * VideoResponse. Errors are ignored and there is no default content.
 */
package com.telbenex.launcher.themevideo;

import com.android.volley.VolleyError;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.loader.VideoResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme server's theme videos, ten a page: a Refresh asks for the first page, LoadMore for
 * the page at the offset the last page gave (none after -1).
 */
public class VideoLoader extends ContentLoader {
    private static final String CATEGORY = "theme_video";
    private static VideoLoader instance;

    /**
     * Lazy singleton; the first call initialises it with the holder's context, which must already
     * be set.
     */
    public static synchronized VideoLoader getInstance() {
        if (instance == null) {
            instance = new VideoLoader();
            instance.init(LauncherHolder.getInstance().getContext());
        }
        return instance;
    }

    public void load(ImageLoadCallback<VideoResponse> callback, RequestMode mode, JSONObject args) {
        load(CATEGORY, callback, mode, args);
    }

    @Override
    public String buildUrl(String category, RequestMode mode, int position, JSONObject args) {
        VideoResponse shown = responseCache.get(category);
        // For example, a Refresh gives offset 0. A LoadMore after a page whose offset is 10 asks
        // for "offset=10". An offset of -1 gives a null URL, meaning no request.
        int offset = mode == RequestMode.LoadMore && shown != null ? shown.getOffset() : 0;
        return offset < 0 ? null : "http://api.example/ThemeApi/video?count=10&offset=" + offset;
    }

    @Override
    public VideoResponse parseResponse(String category, String url, JSONObject json) {
        // A null body or a missing "data" array yields no response.
        JSONArray list = json == null ? null : json.optJSONArray("data");
        if (list == null) {
            return null;
        }
        List<VideoItem> videos = new ArrayList<VideoItem>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            VideoItem video = new VideoItem();
            // Missing fields fall back to 0 for id and duration and to null for the strings.
            video.setId(item.optLong("id"));
            video.setTitle(item.optString("title", null));
            video.setSubtitle(item.optString("subtitle", null));
            video.setCoverUrl(item.optString("cover", null));
            video.setVideoUrl(item.optString("video", null));
            video.setDuration(item.optInt("duration"));
            videos.add(video);
        }
        VideoResponse<VideoItem> response = new VideoResponse<VideoItem>();
        response.setPage(videos, json);
        return response;
    }

    @Override
    public void onRequestError(VolleyError error) {
    }

    @Override
    public String getRequestTag() {
        return "THEME_VIDEO_REQUEST";
    }

    @Override
    public VideoResponse loadDefault() {
        // No built-in list stands in before the first page arrives.
        return null;
    }
}
