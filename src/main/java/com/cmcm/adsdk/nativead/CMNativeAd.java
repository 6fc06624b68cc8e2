/*
 * Wraps one network's loaded ad so the mediation core can hand it out with its waterfall position
 * and a reuse flag, while every NativeAd2 call is passed straight to the wrapped ad.
 * NativeAdManager creates one per filled network and keeps it in its cache until it is taken.
 */
package com.cmcm.adsdk.nativead;

import android.view.View;

/**
 * A loaded ad as the mediation core hands it out: the network's ad plus its place in the
 * waterfall and whether the host may show it again.
 */
public class CMNativeAd implements NativeAd2 {

    private final NativeAd2 ad;
    /**
     * Index into the position's bean list of the network that filled this ad, as NativeAdManager's
     * walk had reached it; 0 is the first network asked.
     */
    private final int priorityIndex;
    private boolean reUse;

    public CMNativeAd(NativeAd2 ad, int priorityIndex) {
        this.ad = ad;
        this.priorityIndex = priorityIndex;
    }

    public NativeAd2 getAd() {
        return ad;
    }

    public int getAdPriorityIndex() {
        return priorityIndex;
    }

    public void setReUseAd() {
        // The flag can only be set, never cleared, for the life of this wrapper.
        reUse = true;
    }

    public boolean isReUseAd() {
        return reUse;
    }

    @Override
    public String getAdTitle() {
        return ad.getAdTitle();
    }

    @Override
    public String getAdBody() {
        return ad.getAdBody();
    }

    @Override
    public String getAdCallToAction() {
        return ad.getAdCallToAction();
    }

    @Override
    public String getAdCoverImageUrl() {
        return ad.getAdCoverImageUrl();
    }

    @Override
    public String getAdIconUrl() {
        return ad.getAdIconUrl();
    }

    @Override
    public Object getAdObject() {
        return ad.getAdObject();
    }

    @Override
    public String getAdTypeName() {
        return ad.getAdTypeName();
    }

    @Override
    public boolean hasExpired() {
        return ad.hasExpired();
    }

    @Override
    public boolean registerViewForInteraction(View view) {
        return ad.registerViewForInteraction(view);
    }

    @Override
    public void unregisterView() {
        ad.unregisterView();
    }

    @Override
    public void setAdOnClickListener(OnAdClickListener listener) {
        ad.setAdOnClickListener(listener);
    }
}
