/*
 * Keeps an ad's display data as plain fields, which an adapter fills through the setters and the
 * view layer reads through the NativeAd2 getters. Expiry is measured from when the object is
 * built, not from load or display. getTypeId, getSource and getRawString all return
 * getAdTypeName(). Subclasses must supply registerViewForInteraction.
 */
package com.cmcm.adsdk.base;

import android.view.View;

import com.cmcm.adsdk.nativead.NativeAd2;

/**
 * Base of the ads the network adapters fill: the texts and pictures the adapter sets, an expiry
 * (three hours unless the adapter sets another cache time), and the impression and click
 * listeners the mediation core attaches.
 */
public abstract class CMBaseNativeAd implements NativeAd2 {

    private String title;
    private String body;
    private String callToAction;
    private String coverImageUrl;
    private String iconUrl;
    private String socialContext;
    private double starRate;
    /**
     * Three hours in milliseconds: 3 × 60 × 60 × 1000 = 10,800,000.
     */
    private long cacheTime = 3 * 60 * 60 * 1000L;
    /**
     * Fixed at construction, so setCacheTime moves only the end of the window. For example, with
     * the default, an ad built at t has expired at t + 10,800,001 ms.
     */
    private final long createTime = System.currentTimeMillis();

    /**
     * Protected so subclasses can report impressions to it directly.
     */
    protected ImpressionListener mImpressionListener;
    private OnAdClickListener clickListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAdBody(String body) {
        this.body = body;
    }

    public void setAdCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setAdCoverImageUrl(String url) {
        this.coverImageUrl = url;
    }

    public void setAdIconUrl(String url) {
        this.iconUrl = url;
    }

    public void setAdSocialContext(String socialContext) {
        this.socialContext = socialContext;
    }

    public void setAdStarRate(double starRate) {
        this.starRate = starRate;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getAdSocialContext() {
        return socialContext;
    }

    public double getAdStarRate() {
        return starRate;
    }

    @Override
    public String getAdTitle() {
        return title;
    }

    @Override
    public String getAdBody() {
        return body;
    }

    @Override
    public String getAdCallToAction() {
        return callToAction;
    }

    @Override
    public String getAdCoverImageUrl() {
        return coverImageUrl;
    }

    @Override
    public String getAdIconUrl() {
        return iconUrl;
    }

    @Override
    public boolean hasExpired() {
        // The test is strictly greater, so at exactly cacheTime the ad is still valid. A cacheTime
        // of 0 expires it after the first millisecond, and a negative one makes it expired at
        // once.
        return System.currentTimeMillis() - createTime > cacheTime;
    }

    public boolean isNativeAd() {
        return true;
    }

    public String getTypeId() {
        return getAdTypeName();
    }

    public String getSource() {
        return getAdTypeName();
    }

    /**
     * The text reports carry for this ad; the source for every request type here.
     */
    public String getRawString(int requestType) {
        // requestType is ignored.
        return getSource();
    }

    /**
     * Does nothing here; subclasses that handle clicks override it.
     */
    public void handleClick() {
    }

    public void setImpressionListener(ImpressionListener listener) {
        mImpressionListener = listener;
    }

    @Override
    public void setAdOnClickListener(OnAdClickListener listener) {
        clickListener = listener;
    }

    public void notifyNativeAdClick(NativeAd2 ad) {
        // Read once into a local, so a setAdOnClickListener(null) on another thread between the
        // check and the call can't cause a NullPointerException.
        OnAdClickListener listener = clickListener;
        if (listener != null) {
            listener.onAdClick(ad);
        }
    }

    @Override
    public abstract boolean registerViewForInteraction(View view);

    @Override
    public void unregisterView() {
    }
}
