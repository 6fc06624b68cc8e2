package com.telbenex.business.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cmcm.adsdk.util.UniversalAdUtils;

/**
 * One ad or promoted app as the SDK's cards show it. Subclasses adapt a concrete ad; the
 * picture is the icon ("pic") and the background is the large image. The source is the ad
 * network's short name ("fb", "ab", "bm", ...).
 */
public abstract class BusinessItem {

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getPicUrl();

    public abstract String getBackground();

    public abstract String getButtonText();

    public abstract String getPkg();

    public void registerViewForInteraction(View view) {
    }

    public void unregisterView() {
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean isOperationOrCollectionAd() {
        return false;
    }

    public boolean isReusable() {
        return false;
    }

    public boolean isAbPackage() {
        return false;
    }

    public void setReuseAd() {
    }

    /**
     * The ad network's own ad object behind this item, or null.
     */
    public Object getAdObject() {
        return null;
    }

    public int getAdType() {
        return 0;
    }

    public View createAdChoicesView(Context context) {
        return null;
    }

    public String getAdTypeName() {
        return null;
    }

    public String getSource() {
        return getAdTypeName();
    }

    public String getDescription() {
        return getDesc();
    }

    public String getCallToAction() {
        return getButtonText();
    }

    public String getIconUrl() {
        return getPicUrl();
    }

    public String getLogoUrl() {
        return getPicUrl();
    }

    public String getImageUrl() {
        return getBackground();
    }

    public String getCoverUrl() {
        return getBackground();
    }

    public String getCoverImageUrl() {
        return getBackground();
    }

    public Object getNativeAd() {
        return getAdObject();
    }

    public boolean isAdmobAd() {
        return UniversalAdUtils.isAdMobAd(getSource());
    }

    public boolean isFacebookAd() {
        return UniversalAdUtils.isFacebookAd(getSource());
    }

    /**
     * True for AdMob native ads, which are shown in AdMob's own views.
     */
    public boolean isNativeAd() {
        return isAdmobAd();
    }

    /**
     * True when an ad network's SDK object stands behind the item.
     */
    public boolean isSdkAd() {
        return getAdObject() != null;
    }

    public boolean isDescVisible() {
        return !TextUtils.isEmpty(getDesc());
    }

    public void registerView(View view) {
        registerViewForInteraction(view);
    }

    public void bindView(View view) {
        registerViewForInteraction(view);
    }

    public View createView(Context context) {
        return createAdChoicesView(context);
    }

    public void destroy() {
        unregisterView();
    }

    public void release() {
        unregisterView();
    }
}
