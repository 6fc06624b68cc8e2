package com.telbenex.launcher.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads and keeps the launcher's downloaded content (pictures and their data). A subclass builds the
 * URL of each page of a category's list and parses the server's JSON; this class fetches it, keeps the
 * last page of each category in memory and answers the callback on the main thread.
 */
public abstract class ContentLoader {

    public enum RequestMode {
        LoadCache, Refresh, LoadMore
    }

    public interface ImageLoadCallback<T> {
        void onSuccess(JSONObject origin, T result);

        void onFailure(JSONObject origin, int code, T result);
    }

    /** Failure codes: nothing cached and no default, no page to request, a network error, a reply not understood. */
    public static final int ERROR_NO_CACHE = 1;
    public static final int ERROR_NO_MORE = 2;
    public static final int ERROR_NETWORK = 3;
    public static final int ERROR_PARSE = 4;

    /** Setting that points the content servers at another address (e.g. "http://127.0.0.1:8080/"). */
    public static final String KEY_SERVER = "content.server";

    protected final Map<String, VideoResponse> responseCache = new ConcurrentHashMap<String, VideoResponse>();
    private Context context;
    private RequestQueue requestQueue;

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public abstract String buildUrl(String category, RequestMode mode, int position, JSONObject args);

    public abstract VideoResponse parseResponse(String category, String url, JSONObject json);

    public abstract void onRequestError(VolleyError error);

    public abstract String getRequestTag();

    /** The list shown when nothing is cached yet, or null. */
    public abstract VideoResponse loadDefault();

    /**
     * LoadCache answers with the cached page (or the default list) without a request; Refresh and
     * LoadMore request the page whose URL buildUrl gives (none when it gives null) and cache it.
     */
    public void load(final String category, final ImageLoadCallback<VideoResponse> callback, final RequestMode mode,
                     JSONObject args) {
        final VideoResponse cached = responseCache.get(category);
        if (mode == RequestMode.LoadCache) {
            VideoResponse response = cached != null && !cached.isExpired() ? cached : loadDefault();
            if (response != null) {
                responseCache.put(category, response);
                callback.onSuccess(null, response);
            } else {
                callback.onFailure(null, ERROR_NO_CACHE, null);
            }
            return;
        }
        List items = cached == null ? null : cached.getItems();
        String url = buildUrl(category, mode, items == null ? 0 : items.size(), args);
        if (url == null || context == null) {
            callback.onFailure(null, ERROR_NO_MORE, cached);
            return;
        }
        String server = System.getProperty(KEY_SERVER);
        if (server != null) {
            url = url.replaceFirst("^https?://[^/]+/", server.endsWith("/") ? server : server + "/");
        }
        final String requestUrl = url;
        JsonObjectRequest request = new JsonObjectRequest(requestUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                VideoResponse response = parseResponse(category, requestUrl, json);
                if (response == null) {
                    callback.onFailure(json, ERROR_PARSE, null);
                    return;
                }
                responseCache.put(category, response);
                callback.onSuccess(json, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onRequestError(error);
                callback.onFailure(null, ERROR_NETWORK, cached);
            }
        });
        request.setShouldCache(false);
        request.setTag(getRequestTag());
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(request);
    }

    /** Cancels the requests under way and forgets what is cached. */
    public void destroy() {
        if (requestQueue != null) {
            requestQueue.cancelAll(getRequestTag());
            requestQueue.stop();
            requestQueue = null;
        }
        responseCache.clear();
    }

    /** Writes the picture as a PNG file (its folder is made); false when it can't be written. */
    public static boolean saveBitmap(File file, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
