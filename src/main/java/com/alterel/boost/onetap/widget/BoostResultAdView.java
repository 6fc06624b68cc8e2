/*
 * Shows one native ad inside the container found in onFinishInflate, optionally sliding it up from
 * below. setAd clears the container, inflates the ad layout, wraps it in an AdMob content or
 * app-install view when the underlying ad object is one, adds it, binds its text and images
 * through updateView, and registers it with the ad for interaction. revmoveAdView undoes this by
 * unregistering and emptying the container. The container's tag holds the current item and links
 * the two calls. The container is only looked up in onFinishInflate, so a view built only through
 * a constructor, without inflation, ignores setAd.
 */
package com.alterel.boost.onetap.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.VolleyError;
import com.alterel.boost.onetap.data.BoostDataManager;
import com.cmcm.adsdk.util.UniversalAdUtils;
import com.cmcm.gl.engine.util.DisplayUtil;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.telbenex.business.sdk.BusinessItem;
import com.telbenex.business.sdk.search.views.FixAspectRatioImageView;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.customitem.CustomItemInfo;
import com.telbenex.launcher.shortcut.LauncherSettings;
import com.telbenex.business.sdk.FBAdChoicesLayout;

import java.lang.ref.WeakReference;

public class BoostResultAdView extends RelativeLayout {

    /**
     * Stays null unless the view was inflated from XML containing the container id; setAd then
     * returns early.
     */
    private FrameLayout mAdContainer;

    public BoostResultAdView(Context context) {
        super(context);
    }

    public BoostResultAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoostResultAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAdContainer = (FrameLayout)findViewById(R.id.boost_result_ad_container);
    }

    /**
     * needAnim selects between the slide-up animation and an immediate show; itemInfo.nativeAd
     * must be non-null because it is dereferenced unconditionally.
     */
    public void setAd(CustomItemInfo itemInfo , boolean needAnim){
        if(mAdContainer == null){
            return;
        }
        mAdContainer.removeAllViews();
        // With a null parent, the layout is created detached and its root's layout_ attributes are
        // not applied.
        View adView = LayoutInflater.from(getContext()).inflate(R.layout.boost_result_ad_layout, null);
        Object nativeAdObj = itemInfo.nativeAd.getAdObject();
        // The plain layout is the container unless an AdMob wrapper replaces it; the wrapper then
        // holds the layout as its child.
        View container = adView;
        if(nativeAdObj instanceof NativeAd){
            NativeAd adObj = (NativeAd)nativeAdObj;
            if(adObj instanceof NativeContentAd){
                NativeContentAdView contentAdView = new NativeContentAdView(getContext());
                container = contentAdView;
                setAdmobContentAdView(adView, contentAdView);
            }else if(adObj instanceof NativeAppInstallAd){
                NativeAppInstallAdView appInstallAdView = new NativeAppInstallAdView(getContext());
                container = appInstallAdView;
                setAdmobInstallAdView(adView, appInstallAdView);
            }
        }
        mAdContainer.addView(container);
        mAdContainer.setTag(itemInfo);
        // Runs after addView because updateView finds the text and image views through this view's
        // hierarchy, which only contains them once attached.
        updateView(container, itemInfo);
        itemInfo.nativeAd.registerViewForInteraction(container);
        // For ad type names other than "bm" that are also not AdMob, the click listener on ad_root
        // is removed.
        if (!"bm".equals(itemInfo.nativeAd.getAdTypeName()) && !UniversalAdUtils.isAdMobAd(itemInfo.nativeAd.getAdTypeName())) {
            View ad_root = container.findViewById(R.id.ad_root);
            ad_root.setOnClickListener(null);
        }
        if(needAnim){
            // Posting defers the start until after the current message, then animates translationY
            // from this view's height to 0 over 300 ms; with a height of 600 px the ad starts 600
            // px lower and slides into place.
            post(new Runnable() {
                @Override
                public void run() {
                    BoostResultAdView.this.mAdContainer.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(BoostResultAdView.this.mAdContainer, "translationY", new float[]{BoostResultAdView.this.getHeight(), 0});
                    animator.setDuration(300);
                    animator.start();
                }
            });
        }else{
            mAdContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Registers title, big image, description and call-to-action as AdMob content assets, then
     * nests the layout in the wrapper. A null argument returns early and leaves the wrapper empty.
     */
    private void setAdmobContentAdView(View adView, NativeContentAdView contentAdView){
        if(contentAdView == null || adView == null){
            return;
        }
        contentAdView.setHeadlineView(adView.findViewById(R.id.ad_title));
        contentAdView.setImageView(adView.findViewById(R.id.big_ad_image));
        contentAdView.setBodyView(adView.findViewById(R.id.ad_des));
        contentAdView.setCallToActionView(adView.findViewById(R.id.ad_install));
        contentAdView.addView(adView);
    }

    /**
     * Same asset mapping and nesting as for content ads, applied to an app-install wrapper.
     */
    private void setAdmobInstallAdView(View adView, NativeAppInstallAdView contentAdView){
        if(contentAdView == null || adView == null){
            return;
        }
        contentAdView.setHeadlineView(adView.findViewById(R.id.ad_title));
        contentAdView.setImageView(adView.findViewById(R.id.big_ad_image));
        contentAdView.setBodyView(adView.findViewById(R.id.ad_des));
        contentAdView.setCallToActionView(adView.findViewById(R.id.ad_install));
        contentAdView.addView(adView);
    }

    /**
     * The ad-choices badge and media view are looked up inside adView, while the text and image
     * views are found through this view's whole hierarchy.
     */
    private void updateView( View adView ,CustomItemInfo item) {
        FBAdChoicesLayout adChoicesLayout = adView.findViewById(com.welrovan.dialer.R.id.ad_choices_layout);

        TextView titleTV = (TextView)findViewById(R.id.ad_title);
        TextView desTV = (TextView)findViewById(R.id.ad_des);
        TextView installTV = (TextView)findViewById(R.id.ad_install);

        FixAspectRatioImageView bigImageIV = (FixAspectRatioImageView)findViewById(R.id.big_ad_image);
        View img_loading_progress = findViewById(R.id.big_ad_loadingview);

        MediaView mMediaView = adView.findViewById(com.welrovan.dialer.R.id.fb_native_ad_media);

        adChoicesLayout.setNativeAd(item.nativeAd);
        String title = item.title;
        // An empty title hides the title view rather than showing blank text.
        if(!TextUtils.isEmpty(title)){
            titleTV.setText(title);
        }else{
            titleTV.setVisibility(View.GONE);
        }

        String des = item.nativeAd.getDescription();
        // An empty description leaves the layout's own text in place.
        if(!TextUtils.isEmpty(des)){
            desTV.setText(des);
        }

        if (item.nativeAd != null && !TextUtils.isEmpty(item.nativeAd.getCallToAction())) {
            installTV.setText(item.nativeAd.getCallToAction());
        } else {
            installTV.setText(getResources().getString(R.string.theme_detail_btn_download));
        }
        //show big img
        if (item.nativeAd != null && UniversalAdUtils.isFacebookAd(item.nativeAd.getAdTypeName())) {
            bigImageIV.setVisibility(View.GONE);
            mMediaView.setVisibility(View.VISIBLE);
            //媒体视图高度取（屏幕宽度-32dp）/1.9
            int width = DimenUtils.getScreenWidth() - DisplayUtil.dpToPx(getContext(), 32);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMediaView.getLayoutParams();
            if (params != null) {
                params.height = (int) (width / 1.9f);
            }
        } else {
            bigImageIV.setVisibility(View.VISIBLE);
            mMediaView.setVisibility(View.GONE);
            // A cached bitmap for the item is shown directly; otherwise the cover URL loads with a
            // callback that hides the loading indicator once a bitmap arrives. An empty cover URL
            // leaves the image unset.
            if (!TextUtils.isEmpty(item.nativeAd.getCoverUrl())) {
                final Bitmap bitmap = BoostDataManager.getInstance().getBitmap(item);
                if (bitmap != null) {
                    bigImageIV.setLocalImageBitmap(bitmap);
                } else {
                    bigImageIV.loadImage(item.nativeAd.getCoverUrl(), 0, false, new ImageCallBack(img_loading_progress));
                }
            }
        }
        // Reports a behavior event on every bind, where the isnew value is 2 for upgrade users and
        // 1 otherwise.
        UserBehaviorIpcManager.getInstance().report(false, "launcher_jiasuqiu", "active",
                "3", "isnew", String.valueOf(LauncherSettings.getInstance().isUpgradeUser() ? 2 : 1), "newstyle", "1");
    }

    /**
     * Unregisters the ad only when the tag is a CustomItemInfo with a non-null nativeAd; the tag
     * is cleared only in that case, but child views are removed whenever the container exists.
     */
    public void revmoveAdView(){
        if(mAdContainer != null){
            if(mAdContainer.getTag() instanceof CustomItemInfo){
                BusinessItem item = ((CustomItemInfo)mAdContainer.getTag()).nativeAd;
                if(item != null){
                    item.unregisterView();
                    mAdContainer.setTag(null);
                }
            }
            mAdContainer.removeAllViews();
        }
    }

    /**
     * Hides the loading indicator when the cover image arrives. A weak reference means a pending
     * load does not keep the indicator view alive.
     */
    static class ImageCallBack implements ImageLoader.ImageListener {

        WeakReference<View> viewReference;
        public ImageCallBack(View loadingView){
            this.viewReference = new WeakReference<View>(loadingView);
        }

        /**
         * Errors do nothing, so a failed load leaves the indicator showing.
         */
        @Override
        public void onErrorResponse(VolleyError volleyError) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
            // A response without a bitmap keeps the loading indicator visible.
            if (imageContainer.getBitmap() != null) {
                // The indicator may have been collected by the time the response arrives, hence
                // the null check.
                View loadingView = this.viewReference.get();
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }

        }
    }

}
