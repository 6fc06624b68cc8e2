package com.welrovan.dialer.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads paged lists from a server and keeps the pages per list position ("pos") in memory; also
 * loads the lists' images. Subclasses build the request url and parse the reply.
 */
public abstract class AbstractThemeLoader {

    /**
     * LoadCache shows the kept pages when they are fresh (else asks the server); Refresh reloads
     * the first page; LoadMore adds the next page.
     */
    public enum LoadMode {
        LoadCache, Refresh, LoadMore
    }

    /**
     * Results of a list load (onSuccess, onFailure) or of an image load (onBitmapLoaded).
     */
    public interface BitmapLoadCallback<T> {
        default void onSuccess(JSONObject json, T result) {
        }

        default void onFailure(JSONObject json, int errorCode, T result) {
        }

        default void onBitmapLoaded(JSONObject json, T result) {
        }

        default void onBitmapLoadedIndexed(JSONObject json, int index, T result) {
        }
    }

    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_PARSE = 2;

    protected final Map<String, LoadResult> cache = new ConcurrentHashMap<>();
    private RequestQueue requestQueue;

    protected void init(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    protected abstract String buildRequestUrl(String pos, LoadMode mode, int adsPos, JSONObject json);

    protected abstract LoadResult parseResponse(String pos, String url, JSONObject json);

    protected abstract String getRequestTag();

    /**
     * Told about each failed request.
     */
    public abstract void onRequestComplete(VolleyError result);

    public abstract LoadResult getCachedData();

    @SuppressWarnings("unchecked")
    protected void loadData(final String pos, final BitmapLoadCallback<LoadResult> callback,
                            final LoadMode mode, JSONObject ext) {
        final LoadResult cached = cache.get(pos);
        if (mode == LoadMode.LoadCache && cached != null && !cached.isExpired()) {
            callback.onSuccess(null, cached);
            return;
        }
        final String url = buildRequestUrl(pos, mode, 0, ext);
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                LoadResult result = parseResponse(pos, url, json);
                if (result == null) {
                    callback.onFailure(json, ERROR_PARSE, cache.get(pos));
                    return;
                }
                LoadResult kept = cache.get(pos);
                if (mode == LoadMode.LoadMore && kept != null) {
                    kept.append(result);
                } else {
                    cache.put(pos, result);
                }
                callback.onSuccess(json, result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onRequestComplete(error);
                callback.onFailure(null, ERROR_NETWORK, cache.get(pos));
            }
        });
        request.setTag(getRequestTag());
        requestQueue.add(request);
    }

    /**
     * Loads the image at the url; the callback gets the url with the bitmap.
     */
    public void loadImage(final String url, final BitmapLoadCallback<Pair<String, Bitmap>> callback) {
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                callback.onBitmapLoaded(null, new Pair<>(url, bitmap));
            }
        }, 0, 0, Bitmap.Config.RGB_565, null);
        request.setTag(getRequestTag());
        requestQueue.add(request);
    }
}
