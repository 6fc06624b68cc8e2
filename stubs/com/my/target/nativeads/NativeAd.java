// Stand-in for the myTarget SDK's native ad: every load is answered "no ad".
package com.my.target.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.my.target.nativeads.banners.NativePromoBanner;

public class NativeAd {

    public interface NativeAdListener {
        void onLoad(NativeAd ad);

        void onNoAd(String reason, NativeAd ad);

        void onClick(NativeAd ad);
    }

    private final int slotId;
    private NativeAdListener listener;

    public NativeAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void setAutoLoadImages(boolean autoLoad) {
    }

    public void setTrackingEnvironmentEnabled(boolean enabled) {
    }

    /**
     * Always reports no ad here; the real myTarget SDK requests an ad and can call onLoad.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAd("no ad", NativeAd.this);
                }
            }
        });
    }

    /** The loaded banner; none without a fill. */
    public NativePromoBanner getBanner() {
        return null;
    }

    public void registerView(View view) {
    }

    public void unregisterView() {
    }
}
