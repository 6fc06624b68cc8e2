/*
 * Sets the view's height from its measured width times a height-to-width ratio taken from the last
 * picture set. Pictures come through one Volley ImageLoader that every instance shares, built on
 * first use over the SDK request queue. loadImage cancels the view's previous request. Each
 * delivered bitmap goes through setLocalImageBitmap, which updates the ratio and requests a layout
 * so that onMeasure applies it.
 */
package com.telbenex.business.sdk.search.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.telbenex.business.sdk.wrapper.VolleyHelper;

/**
 * An ad's cover image: its height follows its width at the picture's aspect ratio (2:1 until a
 * picture is set).
 */
public class FixAspectRatioImageView extends ImageView {

    private static ImageLoader imageLoader;

    private float ratio = 0.5f;
    private ImageLoader.ImageContainer request;

    private static synchronized ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(VolleyHelper.getRequestQueue(context.getApplicationContext()),
                    new ImageLoader.ImageCache() {
                        // The cache counts entries, not bytes, because sizeOf is not overridden:
                        // it keeps the 8 most recently used bitmaps across all views.
                        private final android.util.LruCache<String, Bitmap> cache =
                                new android.util.LruCache<String, Bitmap>(8);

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
        return imageLoader;
    }

    public FixAspectRatioImageView(Context context) {
        super(context);
    }

    public FixAspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocalImageBitmap(Bitmap bitmap) {
        if (bitmap != null && bitmap.getWidth() > 0) {
            // A 300 x 150 picture gives 0.5; a null or zero-width bitmap keeps the old ratio
            // rather than dividing by zero.
            ratio = (float) bitmap.getHeight() / bitmap.getWidth();
        }
        setImageBitmap(bitmap);
        requestLayout();
    }

    /**
     * Loads the picture at url; the default picture shows meanwhile when defaultRes is not 0.
     */
    public void loadImage(String url, int defaultRes, boolean force, final ImageLoader.ImageListener listener) {
        if (defaultRes != 0) {
            setImageResource(defaultRes);
        }
        if (request != null) {
            // Cancelling stops an earlier, slower response from replacing the picture of this
            // view.
            request.cancelRequest();
        }
        request = getImageLoader(getContext()).get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley can answer at once with a null bitmap while the request is pending, so
                // only a real bitmap replaces the default picture.
                if (response.getBitmap() != null) {
                    setLocalImageBitmap(response.getBitmap());
                }
                if (listener != null) {
                    listener.onResponse(response, isImmediate);
                }
            }

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // At width 400 and ratio 0.5 the height becomes 200, whatever height the parent's spec
        // allowed.
        setMeasuredDimension(width, (int) (width * ratio));
    }
}
