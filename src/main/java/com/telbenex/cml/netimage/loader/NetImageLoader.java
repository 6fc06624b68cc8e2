/*
 * Static entry points that hand image requests to the volley extra ImageLoader singleton for the
 * given context. Every loadImage overload funnels into the six-argument form, which fills in 0 for
 * the size limits and CENTER_INSIDE where they are omitted. That form wraps the caller's
 * ImageLoadCallback in a loader listener. The displayImage overloads instead let the loader put
 * the result straight into an ImageView.
 */
package com.telbenex.cml.netimage.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.extra.ImageLoader;

/**
 * 图片加载类
 */
public class NetImageLoader {

    /**
     * With no callback the load still runs, but its outcome is not reported.
     */
    public static void loadImage(Context context, String url) {
        loadImage(context, url, null);
    }

    public static void loadImage(Context context, String url, ImageLoadCallback callback) {
        loadImage(context, url, 0, 0, ImageView.ScaleType.CENTER_INSIDE, callback);
    }

    public static void loadImage(Context context, String url, int width, int height, ImageLoadCallback callback) {
        loadImage(context, url, width, height, ImageView.ScaleType.CENTER_INSIDE, callback);
    }

    public static void loadImage(Context context, String url, int maxWidth,
                                 int maxHeight, ImageView.ScaleType scaleType,
                                 final ImageLoadCallback callback) {
        // A null context or url never reaches the loader; the callback, if any, gets onError with code -1
        // and no other call follows.
        if (context == null || url == null) {
            if (callback != null) {
                callback.onError(-1, "context or url is null");
            }
            return;
        }

        // Each listener event is forwarded only when a callback was given; onError reaches the
        // callback only from the null check above, never from this listener.
        ImageLoader.getInstance(context).loadImage(url, maxWidth, maxHeight, scaleType,
                new ImageLoader.LoadingImageListener() {
            @Override
            public void onLoading() {
                if (callback != null) {
                    callback.onLoading();
                }
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (callback != null) {
                    callback.onBitmapLoaded(bitmap);
                }
            }

            @Override
            public void onBitmapFailed(Throwable throwable) {
                if (callback != null) {
                    callback.onBitmapFailed(throwable);
                }
            }
        });
    }

    public static void displayImage(ImageView view, String url) {
        displayImage(view, url, 0, 0, ImageView.ScaleType.CENTER_INSIDE);
    }

    public static void displayImage(ImageView view, String url, int maxWidth,
                                    int maxHeight, ImageView.ScaleType scaleType) {
        // The view must be non-null, since its context is read before anything else; url is passed
        // on unchecked.
        ImageLoader.getInstance(view.getContext()).displayImage(view, url, maxWidth, maxHeight, scaleType);
    }


}
