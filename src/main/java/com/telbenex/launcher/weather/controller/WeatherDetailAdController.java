/*
 * Shows one native ad card on the weather detail screen and lets the user swap it for another. The
 * constructor requests an ad from the WeatherAdLoader. onAdLoaded then inflates a layout that
 * matches the ad's kind and puts it into the fl_weather_view container in place of any earlier
 * card. It rebinds the child views from the activity, fills the title, button, logo and image, and
 * releases the previous BusinessItem. The refresh button hides the card behind a loading layout,
 * sets awaitingAdLoad and requests again. The next loaded or failed callback reports the outcome
 * once and clears the flag.
 */
package com.telbenex.launcher.weather.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.card.widget.RatioImageView;
import com.cmcm.adsdk.util.UniversalAdUtils;
import com.cmcm.launcher.utils.ScreenUtils;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.telbenex.business.sdk.BusinessItem;
import com.telbenex.cml.netimage.loader.NetImageCallback;
import com.telbenex.cml.netimage.loader.NetImageLoader;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.weather.WeatherAdLoader;
import com.telbenex.business.sdk.FBAdChoicesLayout;

import java.lang.ref.WeakReference;

public class WeatherDetailAdController implements View.OnClickListener, WeatherAdLoader.WeatherAdCallback {
    private Activity activity;
    /**
     * These public views, and the other ad views below, are looked up in bindAdViews on each ad
     * load, not in the constructor. They stay null until the first ad arrives.
     */
    public FBAdChoicesLayout adChoicesLayout;
    public TextView adBrief;
    /**
     * The item bound to the current card. It is released when a different item replaces it, or in
     * releaseAd.
     */
    private BusinessItem adItem;
    public ImageView adMore;
    public ImageView adMoreButton;
    public TextView adTitle;
    private MediaView fbMediaView;
    private RelativeLayout refreshLayout;
    /**
     * The card currently in the container; it stays null until an ad's layout has been created.
     */
    private View adView;
    private RelativeLayout loadingLayout;
    private FrameLayout weatherViewContainer;
    public RatioImageView bigAdImage;
    public ImageView adLogo;
    public TextView adButton;
    public ImageView cmcmTag;
    private View dividerView;
    private ImageButton adRefreshButton;
    private RelativeLayout titleLayout;
    private RelativeLayout titleParentLayout;
    private RelativeLayout messageFontLayout;
    private RelativeLayout titleLayoutChild;
    /**
     * Set by the refresh button, so only a user-requested load is reported, and only once.
     */
    private boolean awaitingAdLoad = false;

    public static class AdImageCallback extends NetImageCallback {
        /**
         * Held weakly, so a slow download does not keep the ImageView, and through its Context the
         * activity, from being collected.
         */
        private WeakReference<ImageView> imageViewRef;

        public AdImageCallback(ImageView imageView) {
            this.imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            ImageView imageView = this.imageViewRef.get();
            // A collected view or a null bitmap leaves the screen unchanged.
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onError(int errorCode, String message) {
        }

        @Override
        public void onBitmapFailed(Throwable e) {
        }
    }

    public WeatherDetailAdController(Activity activity) {
        this.activity = activity;
        this.dividerView = this.activity.findViewById(R.id.divider_under_ad);
        // Results arrive through onAdLoaded or onAdFailed; the same loader serves the refresh
        // button.
        WeatherAdLoader.getInstance().loadAd(1, this);
        WeatherAdLoader.getInstance().requestReport();
    }

    private void bindAdViews() {
        // Looks up ids in the whole activity, so it must run after the card is added to the
        // container, for ids that exist only inside the ad layout to resolve.
        this.refreshLayout = (RelativeLayout) this.activity.findViewById(R.id.refresh);
        this.adLogo = (ImageView) this.activity.findViewById(R.id.big_ad_logo);
        this.adMore = (ImageView) this.activity.findViewById(R.id.ad_more);
        this.bigAdImage = (RatioImageView) this.activity.findViewById(R.id.big_ad_image);
        this.fbMediaView = (MediaView) this.activity.findViewById(R.id.fb_native_ad_media);
        this.adMoreButton = (ImageView) this.activity.findViewById(R.id.ad_more);
        this.adButton = (TextView) this.activity.findViewById(R.id.big_ad_button);
        this.adTitle = (TextView) this.activity.findViewById(R.id.big_ad_title);
        this.cmcmTag = (ImageView) this.activity.findViewById(R.id.cmcm_ad_right_tag);
        this.loadingLayout = (RelativeLayout) this.activity.findViewById(R.id.rl_ad_loading);
        this.adChoicesLayout = (FBAdChoicesLayout) this.activity.findViewById(R.id.ad_choices_layout);
        this.adBrief = (TextView) this.activity.findViewById(R.id.ad_breif);
        this.adRefreshButton = (ImageButton) this.activity.findViewById(R.id.ad_refresh);
        this.adRefreshButton.setOnClickListener(this);
        // The more icon and the refresh row stay hidden until showAdText shows the row.
        this.adMore.setVisibility(View.GONE);
        this.refreshLayout.setVisibility(View.GONE);
        this.titleLayout = (RelativeLayout) this.activity.findViewById(R.id.layout_title);
        this.titleParentLayout = (RelativeLayout) this.activity.findViewById(R.id.layout_title_parent);
        this.messageFontLayout = (RelativeLayout) this.activity.findViewById(R.id.message_font);
        this.titleLayoutChild = (RelativeLayout) this.activity.findViewById(R.id.title_layout_child);
    }

    @Override
    public void onAdLoaded(BusinessItem item) {
        showAdContent(item);
        // When no layout fits the ad and no earlier card exists, adView stays null and the load is
        // handled as a failure.
        if (this.adView == null) {
            onAdFailed();
            return;
        }
        showAdText(item);
        showDivider();
        this.loadingLayout.setVisibility(View.GONE);
        if (this.awaitingAdLoad) {
            // "success" 1 marks a loaded ad after a refresh tap; onAdFailed sends 2 instead.
            UserBehaviorIpcManager.getInstance().report(false, "launcher_wea_ad_card", "action", "2", "success", "1");
            this.awaitingAdLoad = false;
        }
    }

    private void showDivider() {
        if (this.dividerView != null) {
            this.dividerView.setVisibility(View.VISIBLE);
        }
    }

    private void showAdText(BusinessItem item) {
        this.refreshLayout.setVisibility(View.VISIBLE);
        this.adBrief.setVisibility(View.VISIBLE);
        this.adBrief.setText(item.getDescription());
    }

    private void showAdContent(BusinessItem item) {
        View adView = createAdView(item);
        if (adView == null) {
            return;
        }
        // The container is looked up again on each load.
        this.weatherViewContainer = (FrameLayout) this.activity.findViewById(R.id.fl_weather_view);
        // The old card is removed first, so the container holds at most one card.
        if (this.adView != null) {
            this.weatherViewContainer.removeView(this.adView);
        }
        this.adView = adView;
        this.weatherViewContainer.addView(this.adView);
        bindAdViews();
        // The cast relies on createAdView having chosen an AdMob layout with a NativeAdView root
        // for native items.
        if (item.isNativeAd() && this.adView != null && this.bigAdImage != null && this.adTitle != null && this.adLogo != null && this.adButton != null) {
            bindNativeAdView((NativeAdView) this.adView, this.bigAdImage, this.adTitle, this.adLogo, this.adButton);
        }
        this.loadingLayout.setVisibility(View.GONE);
        this.adView.setVisibility(View.VISIBLE);
        // The old item is released only when a different item replaces it, so the same item loaded
        // twice stays alive.
        if (this.adItem != null && this.adItem != item) {
            this.adItem.release();
        }
        this.adItem = item;
        String logo = item.getLogoUrl();
        String imageUrl = item.getImageUrl();
        String text = item.getButtonText();
        // An empty button text hides the button.
        if (TextUtils.isEmpty(text)) {
            this.adButton.setVisibility(View.GONE);
        } else {
            this.adButton.setVisibility(View.VISIBLE);
            this.adButton.setText(text);
        }
        this.adTitle.setText(item.getTitle());
        if (this.adChoicesLayout != null) {
            this.adChoicesLayout.setNativeAd(item);
        }
        // Hands the card to the item through bindView, now that adItem holds the new item.
        setAdView(this.adView);
        // For sources other than "bm" and AdMob, the four title layouts lose their click
        // listeners.
        if (!"bm".equals(this.adItem.getSource()) && !UniversalAdUtils.isAdMobAd(this.adItem.getSource())) {
            this.titleLayout.setOnClickListener(null);
            this.titleParentLayout.setOnClickListener(null);
            this.messageFontLayout.setOnClickListener(null);
            this.titleLayoutChild.setOnClickListener(null);
        }
        if (!TextUtils.isEmpty(logo)) {
            // The logo is requested at the size declared in its layout params.
            loadAdImage(this.adLogo, logo, this.adLogo.getLayoutParams().width, this.adLogo.getLayoutParams().height);
        }
        if (UniversalAdUtils.isFacebookAd(item.getSource())) {
            this.fbMediaView.setVisibility(View.VISIBLE);
            this.bigAdImage.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.fbMediaView.getLayoutParams();
            if (params != null) {
                // The height is half the screen width, which gives a 2:1 box; for example, 1080 px
                // wide becomes 540 px high. The image URL is not loaded in this branch.
                params.width = ScreenUtils.getScreenWidth();
                params.height = ScreenUtils.getScreenWidth() / 2;
            }
        } else if (!TextUtils.isEmpty(imageUrl)) {
            // When the ad is neither from Facebook nor has an image URL, both image views keep
            // their earlier visibility.
            this.bigAdImage.setVisibility(View.VISIBLE);
            this.fbMediaView.setVisibility(View.GONE);
            loadAdImage(this.bigAdImage, imageUrl, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth() / 2);
        }
    }

    private void loadAdImage(ImageView imageView, String url, int width, int height) {
        // The application instance is the context, not the activity.
        NetImageLoader.loadImage(LauncherApplication.getInstance(), url, width, height, new AdImageCallback(imageView));
    }

    private View createAdView(BusinessItem item) {
        boolean isAdmobAd = item.isNativeAd();
        View adView = null;
        // For native items the AdMob ad object picks the layout. A native ad of neither kind
        // leaves adView null.
        if (isAdmobAd) {
            NativeAd nativeAd = (NativeAd) item.getNativeAd();
            if (nativeAd instanceof NativeContentAd) {
                // Inflated with no parent, so the root's layout attributes are not applied;
                // addView in showAdContent supplies default layout params.
                adView = this.activity.getLayoutInflater().inflate(R.layout.lk_message_big_admob_content_item_new, null);
            } else if (nativeAd instanceof NativeAppInstallAd) {
                adView = this.activity.getLayoutInflater().inflate(R.layout.lk_message_big_admob_install_item_new, null);
            }
        } else {
            adView = this.activity.getLayoutInflater().inflate(R.layout.lk_base_message_big_ad_item_weather, null);
        }
        return adView;
    }

    public void setAdView(View adView) {
        // With no item, nothing is bound.
        if (this.adItem != null) {
            this.adItem.bindView(adView);
        }
    }

    @Override
    public void onAdFailed() {
        // Each view is null-checked because a failure can arrive before any ad has run
        // bindAdViews.
        if (this.loadingLayout != null) {
            this.loadingLayout.setVisibility(View.GONE);
        }
        if (this.adView != null) {
            // After a failed refresh the previous card is shown again.
            this.adView.setVisibility(View.VISIBLE);
        }
        if (this.adBrief != null) {
            this.adBrief.setVisibility(View.VISIBLE);
        }
        if (this.awaitingAdLoad) {
            UserBehaviorIpcManager.getInstance().report(false, "launcher_wea_ad_card", "action", "2", "success", "2");
            this.awaitingAdLoad = false;
        }
    }

    @Override
    public void onAdProgress() {
    }

    @Override
    public void onClick(View v) {
        // The flag is set before the request, so a callback that arrives during loadAd is still
        // reported.
        this.awaitingAdLoad = true;
        // INVISIBLE rather than GONE, so the card keeps its place under the loading layout.
        if (this.adView != null) {
            // INVISIBLE, so the ad keeps its space while the loading layout shows.
            this.adView.setVisibility(View.INVISIBLE);
        }
        if (this.loadingLayout != null) {
            this.loadingLayout.setVisibility(View.VISIBLE);
        }
        if (this.adBrief != null) {
            this.adBrief.setVisibility(View.GONE);
        }
        WeatherAdLoader.getInstance().loadAd(1, this);
    }

    public void releaseAd() {
        // Only releases the item; the card and adItem stay in place.
        if (this.adItem == null) {
            return;
        }
        this.adItem.release();
    }

    /**
     * Registers the image, headline, logo and call-to-action views with an AdMob ad view. The
     * content layout takes the logo view as its logo, the install layout as its app icon. Any
     * other view type is left unbound.
     */
    public void bindNativeAdView(NativeAdView nativeAdView, View imageView, View titleView, View logoView, View arrowView) {
        if (nativeAdView instanceof NativeContentAdView) {
            NativeContentAdView nativeContentAdView = (NativeContentAdView) nativeAdView;
            nativeContentAdView.setImageView(imageView);
            nativeContentAdView.setHeadlineView(titleView);
            nativeContentAdView.setLogoView(logoView);
            nativeContentAdView.setCallToActionView(arrowView);
        } else if (nativeAdView instanceof NativeAppInstallAdView) {
            NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) nativeAdView;
            nativeAppInstallAdView.setImageView(imageView);
            nativeAppInstallAdView.setHeadlineView(titleView);
            nativeAppInstallAdView.setIconView(logoView);
            nativeAppInstallAdView.setCallToActionView(arrowView);
        }
    }
}
