/*
 * Adapts an image-load callback that carries a url/bitmap pair into one listener call: the
 * listener receives the bitmap on success and null on any failure, so callers only need a null
 * check to tell the two apart.
 */
package com.telbenex.launcher.theme.diy;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import com.telbenex.launcher.loader.ContentLoader.ImageLoadCallback;

import org.json.JSONObject;

public class ThemeBitmapCallback implements ImageLoadCallback<Pair<String, Bitmap>> {

    /**
     * May be null, in which case both callbacks finish without notifying anyone.
     */
    private BitmapReadyListener listener;

    public ThemeBitmapCallback(BitmapReadyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response, Pair<String, Bitmap> data) {
        if (data == null) {
            // A null pair is routed through onFailure so the listener still hears back, with null.
            onFailure(response, 0, null);
            return;
        }
        String url = data.first;
        Bitmap bitmap = data.second;
        // An empty url or a missing bitmap counts as a failure too, like the
        // null-pair case above.
        if (TextUtils.isEmpty(url) || bitmap == null) {
            onFailure(response, 0, data);
            return;
        }

        if (listener != null) {
            listener.onBitmapReady(bitmap);
        }
    }

    @Override
    public void onFailure(JSONObject response, int errorCode, Pair<String, Bitmap> data) {
        if (listener != null) {
            listener.onBitmapReady(null);
        }
    }

    public interface BitmapReadyListener {
        void onBitmapReady(Bitmap bitmap);
    }
}
