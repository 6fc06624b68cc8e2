// Stand-in for com.android.volley.extra.VolleyImageView of the maker's Volley fork (no registry serves it).
package com.android.volley.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows the image of a URL, loaded through {@link ImageLoader}.
 */
public class VolleyImageView extends ImageView {

    /** Told when the image of the URL failed to load ({@code a()}) or is shown ({@code a(url, bitmap)}). */
    public interface b_2 {
        void a();

        void a(String url, Bitmap bitmap);
    }

    private String imageUrl;
    private b_2 loadUrlListener;

    public VolleyImageView(Context context) {
        super(context);
    }

    public VolleyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolleyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoadUrlListener(b_2 listener) {
        this.loadUrlListener = listener;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(final String url) {
        imageUrl = url;
        ImageLoader.getInstance(getContext()).displayImage(this, url, getWidth(), getHeight(), getScaleType(),
                new ImageLoader.ImageListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (loadUrlListener != null) {
                            loadUrlListener.a(url, bitmap);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Throwable throwable) {
                        if (loadUrlListener != null) {
                            loadUrlListener.a();
                        }
                    }
                });
    }
}
