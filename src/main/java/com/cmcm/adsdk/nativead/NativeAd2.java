package com.cmcm.adsdk.nativead;

import android.view.View;

/**
 * One native ad, whichever network filled it.
 */
public interface NativeAd2 {

    /**
     * Listener an adapter may attach to its ad.
     */
    interface AdListener {
    }

    interface ImpressionListener {
        void onLoggingImpression();
    }

    interface OnAdClickListener {
        void onAdClick(NativeAd2 ad);
    }

    String getAdTitle();

    String getAdBody();

    String getAdCallToAction();

    String getAdCoverImageUrl();

    String getAdIconUrl();

    /**
     * The network's own ad object.
     */
    Object getAdObject();

    /**
     * Short name of the network ("fb", "ab", "bm", ...).
     */
    String getAdTypeName();

    boolean hasExpired();

    boolean registerViewForInteraction(View view);

    void unregisterView();

    void setAdOnClickListener(OnAdClickListener listener);
}
