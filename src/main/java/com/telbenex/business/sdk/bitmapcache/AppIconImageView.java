package com.telbenex.business.sdk.bitmapcache;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows a picture from an address, through the BitmapCache.
 */
public class AppIconImageView extends ImageView {

    /**
     * Told how a load ended: 1 loaded, 2 failed.
     */
    public interface LoadStateListener {
        void onLoadState(int state);
    }

    public static final int STATE_LOADED = 1;
    public static final int STATE_FAILED = 2;

    private String url;
    private int defaultImageResId;
    private LoadStateListener loadStateListener;

    public AppIconImageView(Context context) {
        super(context);
    }

    public AppIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The picture shown while a load runs and when it fails (0 for none).
     */
    public void setDefaultImageResId(int resId) {
        defaultImageResId = resId;
    }

    /**
     * Shows the default picture (when not 0) until the icon arrives.
     */
    public void loadIcon(String url, int defaultRes, boolean force) {
        if (defaultRes != 0) {
            setImageResource(defaultRes);
        }
        loadImage(url, force);
    }

    public void loadImage(String url, boolean force) {
        loadImage(url, force, 0);
    }

    /**
     * @param type the kind of picture the cache files it under (0 icons and covers)
     */
    private void loadImage(String url, boolean force, int type) {
        this.url = url;
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        }
        CachedBitmap cached = BitmapCache.getInstance().load(type, url, new BitmapCache.LoadListener() {
            @Override
            public void onLoaded(CachedBitmap bitmap) {
                if (bitmap != null && bitmap.getUrl().equals(AppIconImageView.this.url)) {
                    show(bitmap);
                } else if (bitmap == null) {
                    notifyState(STATE_FAILED);
                }
            }
        });
        if (cached != null) {
            show(cached);
        }
    }

    public void loadImageWithListener(String url, boolean force, LoadStateListener listener) {
        loadImageWithListener(url, force, listener, 0);
    }

    public void loadImageWithListener(String url, boolean force, LoadStateListener listener, int type) {
        loadStateListener = listener;
        loadImage(url, force, type);
    }

    public void setLoadStateListener(LoadStateListener listener) {
        loadStateListener = listener;
    }

    /**
     * Loads the last address again.
     */
    public void reload() {
        if (url != null) {
            loadImage(url, true);
        }
    }

    public void reloadImage() {
        reload();
    }

    private void show(CachedBitmap bitmap) {
        setImageBitmap(bitmap.getBitmap());
        notifyState(STATE_LOADED);
    }

    private void notifyState(int state) {
        if (loadStateListener != null) {
            loadStateListener.onLoadState(state);
        }
    }
}
