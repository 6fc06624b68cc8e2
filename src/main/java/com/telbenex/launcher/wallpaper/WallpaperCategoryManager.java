/*
 * Serves the wallpaper store's server data through one process-wide instance. loadList fetches a
 * list by type and category and records each listed wallpaper by its Key, which loadBitmap needs
 * later to find the picture URL, so a wallpaper can only be downloaded after a list containing it
 * has loaded. requestData fetches the categories and keeps the latest answer, which
 * getCategoryName then searches. Picture downloads run one after another on a single worker
 * thread, and their callbacks are called on that thread.
 */
package com.telbenex.launcher.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import com.android.volley.VolleyError;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.loader.ContentLoader;
import com.telbenex.launcher.loader.ContentLoader.ImageLoadCallback;
import com.telbenex.launcher.loader.ContentLoader.RequestMode;
import com.telbenex.launcher.loader.VideoResponse;
import com.telbenex.launcher.wallpaper.WallpaperData.Key;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The wallpaper server's lists and pictures: the wallpaper lists (through WallpaperLoader), the
 * categories, and the picture of a listed wallpaper. Loaded lists are kept, so LoadCache answers
 * with the last page a Refresh fetched.
 */
public class WallpaperCategoryManager {
    public static final String categoryKey = "wallpaper_category";
    /** Whether a list asked of the cache is fetched from the server when nothing is kept. */
    public static boolean cacheMode = true;

    private static WallpaperCategoryManager instance;

    private final WallpaperLoader wallpaperLoader = new WallpaperLoader();
    private final CategoryLoader categoryLoader = new CategoryLoader();
    /**
     * Every wallpaper any list has returned, by source and id; it is never cleared, and a later
     * list replaces an entry with the same key.
     */
    private final Map<Key, WallpaperData> wallpapers = new ConcurrentHashMap<Key, WallpaperData>();
    private final ExecutorService bitmapExecutor = Executors.newSingleThreadExecutor();
    /**
     * Written in requestData's success callback and read from other threads, hence volatile.
     */
    private volatile VideoResponse categoryResponse;

    private WallpaperCategoryManager() {
        Context context = LauncherApplication.getInstance();
        wallpaperLoader.init(context);
        categoryLoader.init(context);
    }

    public static synchronized WallpaperCategoryManager getInstance() {
        if (instance == null) {
            instance = new WallpaperCategoryManager();
        }
        return instance;
    }

    /**
     * Loads a wallpaper list of the given type (and category, -1 for all). In cacheMode a LoadCache
     * that finds nothing kept asks the server.
     */
    public void loadList(final ImageLoadCallback<VideoResponse> callback, final RequestMode mode, final long categoryId,
                         final int type, final long lastId, final boolean cacheMode) {
        // The list's key joins type and category, for example type 2 with category -1 gives
        // "2_-1", so each pair is kept apart.
        wallpaperLoader.load(type + "_" + categoryId, new ImageLoadCallback<VideoResponse>() {
            @Override
            public void onSuccess(JSONObject origin, VideoResponse result) {
                List items = result.getItems();
                if (items != null) {
                    for (Object item : items) {
                        // Each item is cast, so a list holding any other type would throw here
                        // before the callback runs.
                        WallpaperData data = (WallpaperData) item;
                        wallpapers.put(new Key(data.getSource(), data.getId()), data);
                    }
                }
                callback.onSuccess(origin, result);
            }

            @Override
            public void onFailure(JSONObject origin, int code, VideoResponse result) {
                // The retry is a Refresh with cacheMode false, so it happens at most once and its
                // own failure goes straight to the callback.
                if (mode == RequestMode.LoadCache && cacheMode && code == ContentLoader.ERROR_NO_CACHE) {
                    loadList(callback, RequestMode.Refresh, categoryId, type, lastId, false);
                } else {
                    callback.onFailure(origin, code, result);
                }
            }
        }, mode, null);
    }

    /**
     * Downloads the picture of a listed wallpaper on a worker thread and answers there with
     * (key, bitmap); a wallpaper not listed, or a picture that can't be read, fails.
     */
    public void loadBitmap(final Key key, final ImageLoadCallback<Pair<Key, Bitmap>> callback, boolean thumbnail) {
        // Looked up on the calling thread, so the wallpaper must already be listed when this is
        // called, not merely by the time the task runs.
        final WallpaperData data = wallpapers.get(key);
        bitmapExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = data == null ? null : download(data.getThumbUrl());
                // The download still happens without a callback; only the answer is dropped.
                if (callback == null) {
                    return;
                }
                if (bitmap == null) {
                    // Reported as ERROR_NETWORK whether the wallpaper was unlisted, its URL null,
                    // the connection failed or the data didn't decode.
                    callback.onFailure(null, ContentLoader.ERROR_NETWORK, new Pair<Key, Bitmap>(key, null));
                } else {
                    callback.onSuccess(null, new Pair<Key, Bitmap>(key, bitmap));
                }
            }
        });
    }

    private static Bitmap download(String url) {
        if (url == null) {
            return null;
        }
        InputStream in = null;
        try {
            URLConnection connection = new URL(url).openConnection();
            // 10 second limits on connecting and on each read, so a stalled server frees the
            // single worker thread instead of holding up every download queued behind it.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            in = connection.getInputStream();
            // BitmapFactory gives null for data it can't decode, which loadBitmap treats as a
            // failure.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Loads the categories (key categoryKey); the answer is kept as the category response. */
    public void requestData(String key, final ImageLoadCallback<VideoResponse> callback, RequestMode mode,
                            JSONObject args) {
        categoryLoader.load(key, new ImageLoadCallback<VideoResponse>() {
            @Override
            public void onSuccess(JSONObject origin, VideoResponse result) {
                // Kept before the callback runs, so the callback can already use
                // getCategoryResponse or getCategoryName.
                categoryResponse = result;
                callback.onSuccess(origin, result);
            }

            @Override
            public void onFailure(JSONObject origin, int code, VideoResponse result) {
                callback.onFailure(origin, code, result);
            }
        }, mode, args);
    }

    public VideoResponse getCategoryResponse() {
        return categoryResponse;
    }

    /** The name of a loaded category, or "" when it isn't loaded. */
    public String getCategoryName(Context context, int id) {
        // Read once into a local, so a concurrent requestData can't swap the response in the
        // middle of the search.
        VideoResponse response = categoryResponse;
        if (response != null && response.getItems() != null) {
            for (Object item : response.getItems()) {
                // Items are taken to be WallpaperCategory, as CategoryLoader builds them; the
                // first match wins.
                if (((WallpaperCategory) item).getId() == id) {
                    return ((WallpaperCategory) item).getName();
                }
            }
        }
        return "";
    }

    /** The wallpaper server's category list. */
    private static class CategoryLoader extends ContentLoader {
        @Override
        public String buildUrl(String category, RequestMode mode, int position, JSONObject args) {
            return "http://api.example/WingPaper/category";
        }

        @Override
        public VideoResponse parseResponse(String category, String url, JSONObject json) {
            // An answer without a data array yields no response at all rather than an empty list.
            JSONArray list = json == null ? null : json.optJSONArray("data");
            if (list == null) {
                return null;
            }
            List<WallpaperCategory> categories = new ArrayList<WallpaperCategory>();
            for (int i = 0; i < list.length(); i++) {
                categories.add(WallpaperCategory.fromJson(list.optJSONObject(i)));
            }
            VideoResponse<WallpaperCategory> response = new VideoResponse<WallpaperCategory>();
            response.setItems(categories);
            response.setOffset(-1);
            return response;
        }

        @Override
        public void onRequestError(VolleyError error) {
        }

        @Override
        public String getRequestTag() {
            return "WALLPAPER_CATEGORY_REQUEST";
        }

        /**
         * No built-in category list is supplied.
         */
        @Override
        public VideoResponse loadDefault() {
            return null;
        }
    }
}
