package com.telbenex.business.sdk.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telbenex.business.sdk.wrapper.VolleyHelper;

/**
 * The SDK's picture loader: Volley's ImageLoader over the SDK request queue, with a memory cache
 * of the given size in bytes (4 MB by default).
 */
public class ImageLoaderManager {

    private static ImageLoaderManager instance;

    private final ImageLoader imageLoader;
    private final LruCache<String, Bitmap> cache;

    private ImageLoaderManager(Context context, int cacheSize) {
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        imageLoader = new ImageLoader(VolleyHelper.getRequestQueue(context.getApplicationContext()),
                new ImageLoader.ImageCache() {
                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    public static synchronized void init(Context context) {
        init(context, 4 * 1024 * 1024);
    }

    /**
     * Only the first call builds the loader.
     */
    public static synchronized void init(Context context, int cacheSize) {
        if (instance == null) {
            instance = new ImageLoaderManager(context, Math.max(1, cacheSize));
        }
    }

    public static synchronized ImageLoaderManager getInstance() {
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * The picture at url as loaded at full size, when it is in the memory cache.
     */
    public Bitmap getCachedBitmap(String url) {
        // the key Volley's ImageLoader files a full-size (0 x 0) request under
        return cache.get("#W0#H0#S" + ImageView.ScaleType.CENTER_INSIDE.ordinal() + url);
    }

    public ImageLoader.ImageContainer load(String url, ImageLoader.ImageListener listener) {
        return imageLoader.get(url, listener);
    }

    public void preload(String url) {
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
