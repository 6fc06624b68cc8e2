/*
 * Fetches the images listed as tags of a TrendingSearchData through the shared ImageLoaderManager,
 * either without tracking (preloadIcons) or with a callback (preload). Only one tracked preload is
 * followed at a time: preload resets the shared map and counter, and the loader listeners then
 * update them under lock. The counter holds how many urls are already available, and reaching the
 * size of the url list fires onLoaded once and clears the state.
 */
package com.telbenex.business.sdk.search.model;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telbenex.business.sdk.imageload.ImageLoaderManager;

import java.util.HashMap;
import java.util.List;

public class ImagePreloader {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ImagePreloader instance;

    public interface PreloadCallback {
        void onLoaded();
        void onFailed();
    }

    /**
     * Urls of the current preload that are cached or delivered; compared against the url list
     * size.
     */
    private int pendingCount = 0;
    private Object lock = new Object();
    /**
     * Maps each url of the current preload to its callback. After a reset, responses for earlier
     * urls find no entry and are not counted.
     */
    private HashMap<String, PreloadCallback> pendingMap = new HashMap<>();

    private ImagePreloader() {
    }

    public static ImagePreloader getInstance() {
        if (instance == null) {
            synchronized (ImagePreloader.class) {
                if (instance != null) {
                    return instance;
                }
                instance = new ImagePreloader();
            }
        }

        return instance;
    }

    public Bitmap getCachedBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        return ImageLoaderManager.getInstance().getCachedBitmap(url);
    }

    /**
     * Starts loads only for urls missing from the cache and reports nothing back.
     */
    public void preloadIcons(final TrendingSearchData data) {
        List<String> urls = data.getTags();
        if (urls == null || urls.isEmpty()) {
            return;
        }

        for (String url : urls) {
            if (getCachedBitmap(url) != null) {
                continue;
            }
            ImageLoaderManager.getInstance().preload(url);
        }
    }

    // returns true when every image is already cached
    public boolean preload(final TrendingSearchData data, final PreloadCallback callback) {
        // Clearing first drops any earlier preload's urls, so late responses for them cannot count
        // toward this one.
        reset();

        final List<String> urls = data.getTags();
        if (urls == null || urls.isEmpty()) {
            return true;
        }

        // Example: urls a, b, c with a cached; the loop leaves the count at 1 and returns false,
        // then b brings it to 2 and c to 3, equal to the size, so onLoaded fires once.
        for (String url : urls) {
            pendingMap.put(url, callback);
            if (getCachedBitmap(url) != null) {
                pendingCount++;
                continue;
            }
            ImageLoaderManager.getInstance().load(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley may deliver an immediate response with no bitmap before the image
                    // arrives; skipping it keeps the url from being counted early.
                    if (response.getBitmap() == null) {
                        return;
                    }
                    synchronized (lock) {
                        String url = response.getRequestUrl();
                        PreloadCallback listener = pendingMap.get(url);
                        if (listener != null) {
                            pendingCount++;
                            if (pendingCount == urls.size()) {
                                listener.onLoaded();
                                pendingMap.clear();
                                pendingCount = 0;
                            }
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any failing url reports onFailed to the first callback found and stops
                    // there; the map is left as it is.
                    synchronized (lock) {
                        for (String key : pendingMap.keySet()) {
                            PreloadCallback listener = pendingMap.get(key);
                            if (listener != null) {
                                listener.onFailed();
                                break;
                            }
                        }
                    }
                }
            });
        }

        // True only when every url was found in the cache, since asynchronous responses have not
        // been counted yet.
        return pendingCount == urls.size();
    }

    public void reset() {
        synchronized (lock) {
            pendingMap.clear();
            pendingCount = 0;
        }
    }

}
