/*
 * Shows one native ad inside the container found after inflation. setAd inflates the ad layout
 * and, for content or app-install ads, wraps it in the matching Google native ad view. It
 * registers the outer view for interaction and stores the ad as the container's tag. It then fills
 * in the title, body, call to action and cover image, shows the container (optionally sliding it
 * up) and reports a show event. clearAd reads that tag to unregister the ad and empty the
 * container, so it pairs with setAd.
 */
package com.telbenex.launcher.extrascreen.extrapage.view;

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

import com.android.volley.extra.ImageLoader;
import com.cmcm.adsdk.util.UniversalAdUtils;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.cmcm.gl.engine.util.DisplayUtil;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.telbenex.business.sdk.search.views.FixAspectRatioImageView;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.ads.ResultAdLoader;
import com.telbenex.launcher.util.AdTypeChecker;
import com.telbenex.business.sdk.FBAdChoicesLayout;

import java.lang.ref.WeakReference;

public class ResultAdView extends RelativeLayout {

    private FrameLayout adContainer;

    public ResultAdView(Context context) {
        super(context);
    }

    public ResultAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The container is found only when this view is inflated from XML. When built in code it
        // stays null and setAd returns without doing anything.
        adContainer = (FrameLayout) findViewById(R.id.boost_result_ad_container);
    }

    public void setAd(final NativeAd2 ad, boolean ani) {
        if(adContainer == null){
            return;
        }
        // Removes the previous ad's views so that each call shows exactly one ad layout.
        adContainer.removeAllViews();
        // Inflated without a parent because it is attached later, either directly or inside a
        // Google wrapper view.
        View adView = LayoutInflater.from(getContext()).inflate(R.layout.boost_result_ad_layout, null);
        View freeFlowAdView = adView;
        // For any other ad type, the inflated layout itself is registered and added.
        if (AdTypeChecker.isContentAd(ad)) {
            freeFlowAdView = new NativeContentAdView(getContext());
            bindContentAdView(adView, (NativeContentAdView) freeFlowAdView);
        } else if (AdTypeChecker.isInstallAd(ad)) {
            freeFlowAdView = new NativeAppInstallAdView(getContext());
            bindInstallAdView(adView, (NativeAppInstallAdView) freeFlowAdView);
        }
        // The view passed here is the one actually added to the container: the wrapper for Google
        // formats, otherwise the layout.
        ad.registerViewForInteraction(freeFlowAdView);
        adContainer.addView(freeFlowAdView);
        adContainer.setTag(ad);


        // Runs after the ad view is in the container, because bindAdViews finds the text and image
        // views through this layout's own findViewById.
        bindAdViews(freeFlowAdView, ad);

        if (!"bm".equals(ad.getAdTypeName())&&!UniversalAdUtils.isAdMobAd(ad.getAdTypeName())) {
            View adRootView = freeFlowAdView.findViewById(R.id.ad_root);
            adRootView.setOnClickListener(null);
        }
        if(ani){
            // Posting defers the animation until after layout, so getHeight() returns the measured
            // height. The container starts one view-height below its place and slides to 0 over
            // 300 ms.
            post(new Runnable() {
                @Override
                public void run() {
                    adContainer.setVisibility(View.VISIBLE);
                    ObjectAnimator aniAdShow = ObjectAnimator.ofFloat(adContainer, "translationY", getHeight(), 0f);
                    aniAdShow.setDuration(300);
                    aniAdShow.start();
                }
            });
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }


        // The time is sent in whole seconds, so 12,345 ms is reported as "12".
        UserBehaviorIpcManager.getInstance().report(false, "launcher_resultpage_negativescreen_ad",
                "uptime2", ""+System.currentTimeMillis()/1000,
                "value", "1",
                "adtype", ""+ResultAdLoader.getAdType(ad),
                "show_result", "1",
                "fail_reason", "0");
    }


    private void bindContentAdView(View adView, NativeContentAdView contentAdView) {
        if (contentAdView == null || adView == null) return;
        contentAdView.setHeadlineView(adView.findViewById(R.id.ad_title));
        contentAdView.setImageView(adView.findViewById(R.id.big_ad_image));
        contentAdView.setBodyView(adView.findViewById(R.id.ad_des));
        contentAdView.setCallToActionView(adView.findViewById(R.id.ad_install));

        contentAdView.addView(adView);

    }

    private void bindInstallAdView(View adView, NativeAppInstallAdView installAdView) {

        if (installAdView == null || adView == null) return;
        installAdView.setHeadlineView(adView.findViewById(R.id.ad_title));
        installAdView.setImageView(adView.findViewById(R.id.big_ad_image));
        installAdView.setBodyView(adView.findViewById(R.id.ad_des));
        installAdView.setCallToActionView(adView.findViewById(R.id.ad_install));

        installAdView.addView(adView);
    }

    private void bindAdViews(View freeFlowAdView, NativeAd2 ad) {
        FBAdChoicesLayout adChoiceView = (FBAdChoicesLayout) freeFlowAdView.findViewById(R.id.ad_choices_layout);
        TextView adTitleTextView = (TextView) findViewById(R.id.ad_title);
        TextView adSubTitleTV = (TextView) findViewById(R.id.ad_des);
        TextView adActionBtn = (TextView) findViewById(R.id.ad_install);

        FixAspectRatioImageView adCoverImage = (FixAspectRatioImageView) findViewById(R.id.big_ad_image);
        View progress = findViewById(R.id.big_ad_loadingview);
        MediaView fbCoverImage = (MediaView) findViewById(R.id.fb_native_ad_media);

        adChoiceView.setNativeAd(ad);

        String ad_title = ad.getAdTitle();

        // A missing title hides its view. A missing body or call to action leaves the text that
        // the layout already has.
        if (!TextUtils.isEmpty(ad_title)) {
            adTitleTextView.setText(ad_title);
        } else {
            adTitleTextView.setVisibility(View.GONE);
        }

        String desc = ad.getAdBody();
        if (!TextUtils.isEmpty(desc)) {
            adSubTitleTV.setText(desc);
        }
        String caption = ad.getAdCallToAction();
        if (!TextUtils.isEmpty(caption)) {
            adActionBtn.setText(caption);
        }

        String imageUrl = ad.getAdCoverImageUrl();
        // Facebook ads show their cover in a MediaView. The image view is hidden, and its loading
        // placeholder is not touched on this path.
        if(UniversalAdUtils.isFacebookAd(ad.getAdTypeName())){
            fbCoverImage.setVisibility(View.VISIBLE);
            adCoverImage.setVisibility(View.GONE);

            int screenWidth = DimenUtils.getScreenWidth();
            //适配一下fb的封面图高宽比
            int width = screenWidth - DisplayUtil.dip2px(getContext(), 50f);
            // Keeps a 1.9:1 cover ratio. On a 1080 px screen where 50dp is 150 px, the width is
            // 930 and the height is 489.
            int height = (int) (width / 1.9f);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fbCoverImage.getLayoutParams();
            // Without layout params the MediaView keeps its height from the layout.
            if(params != null){
                params.height = height;
            }

        } else {
            fbCoverImage.setVisibility(View.GONE);
            adCoverImage.setVisibility(View.VISIBLE);
            // Other ads load the cover URL asynchronously. The callback holds only weak references
            // to the views.
            ImageLoader.getInstance(LauncherApplication.getAppContext()).loadImage(imageUrl,
                    new CoverImageCallback(adCoverImage, progress));
        }
    }

    public void clearAd(){
        if(adContainer != null){
            // The instanceof check also covers a null tag, so calling clearAd without a shown ad
            // only clears the views.
            if(adContainer.getTag() instanceof NativeAd2){
                ((NativeAd2)adContainer.getTag()).unregisterView();
                adContainer.setTag(null);
            }
            adContainer.removeAllViews();
        }
    }

    /**
     * Holds the target views weakly so that a pending image load does not keep discarded views
     * alive.
     */
    static class CoverImageCallback implements ImageLoader.ImageListener{

        WeakReference<FixAspectRatioImageView> imageView;
        WeakReference<View> placeholderView;

        public CoverImageCallback(FixAspectRatioImageView imageView, View placeholderView){
            this.imageView = new WeakReference<FixAspectRatioImageView>(imageView);
            this.placeholderView = new WeakReference<View>(placeholderView);
        }

        @Override
        public void onBitmapLoaded(Bitmap response) {
            // If the image view has already been collected, the bitmap is dropped. The placeholder
            // is hidden only after a successful load.
            if(imageView.get() != null){
                imageView.get().setLocalImageBitmap(response);
            }
            if(placeholderView.get() != null){
                placeholderView.get().setVisibility(GONE);
            }
        }

        @Override
        public void onBitmapFailed(Throwable e) {

        }
    }
}
