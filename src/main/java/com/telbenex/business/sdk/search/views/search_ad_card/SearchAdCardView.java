/*
 * Renders one BusinessItem ad in one of six layouts. AdMob content ads and AdMob install ads go
 * into NativeContentAdView and NativeAppInstallAdView containers, and all other ads go into plain
 * layouts. In each family, getAdSearchStyle() == 1 selects the primary layout and any other value
 * selects the "another" variant. setAD stores the ad and renders it. Rendering needs the views
 * that onFinishInflate finds, so an ad set earlier is not drawn until setAD is called again. A
 * single AdViewHolder is rebound to the chosen layout each time. Ads that rendered with every
 * holder view present are kept in adSet for getAdShowList until release clears it.
 */
package com.telbenex.business.sdk.search.views.search_ad_card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcm.adsdk.util.UniversalAdUtils;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.telbenex.business.sdk.BusinessItem;
import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.FBAdChoicesLayout;
import com.telbenex.business.sdk.R;
import com.telbenex.business.sdk.SearchSdk;
import com.telbenex.business.sdk.imageload.AppIconImageView;
import com.telbenex.business.sdk.market.AppIconMatchImageView;
import com.telbenex.business.sdk.market.MarketUtils;
import com.telbenex.business.sdk.search.SearchTheme;
import com.telbenex.business.sdk.search.views.SearchController;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.business.sdk.utils.ReportManager;
import com.telbenex.business.sdk.utils.SearchDataCallback;
import com.telbenex.business.sdk.wrapper.ProductConfig;
import com.telbenex.business.sdk.wrapper.SdkHolder;
import com.telbenex.business.sdk.wrapper.SdkLogger;

import java.util.HashSet;
import java.util.Set;

public class SearchAdCardView extends FrameLayout {

    /**
     * The ad shown now. release destroys it and sets it to null, and after that updateAdView
     * returns early until setAD supplies another.
     */
    private BusinessItem ad;

    private LinearLayout contentAdLayout;

    private LinearLayout anotherAdLayout;

    private NativeContentAdView contentAdView;

    private NativeContentAdView anotherContentAdView;

    private NativeAppInstallAdView installAdView;

    private NativeAppInstallAdView anotherInstallAdView;

    private LinearLayout installAdLayout;

    private LinearLayout anotherInstallAdLayout;

    private LinearLayout contentAdViewLayout;

    private LinearLayout anotherContentAdViewLayout;

    private SearchController searchController;

    public SearchAdCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchAdCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchAdCardView(Context context) {
        super(context);
    }

    public void setSearchController(SearchController searchController) {
        this.searchController = searchController;
    }

    public void setAD(BusinessItem ad) {
        this.ad = ad;
        updateAdView();
    }

    /**
     * A HashSet, so showing the same ad twice records it once, as far as BusinessItem equality
     * allows.
     */
    private Set<BusinessItem> adSet = new HashSet<BusinessItem>();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Holds one set of child views, pointed by bindAdHolder at whichever layout was bound last.
     */
    private AdViewHolder holder;

    private void initViews() {
        contentAdLayout = (LinearLayout) findViewById(R.id.search_ad_card_view);
        anotherAdLayout = (LinearLayout) findViewById(R.id.search_ad_card_another_view);

        contentAdView = (NativeContentAdView) findViewById(R.id.search_admob_content_view);
        // Each inner layout is looked up inside its own container view, so the same child ids can
        // repeat across the six layouts.
        contentAdViewLayout = (LinearLayout) contentAdView
                .findViewById(R.id.search_ad_card_view_admob);

        anotherContentAdView = (NativeContentAdView) findViewById(
                R.id.search_admob_content_another_view);
        anotherContentAdViewLayout = (LinearLayout) anotherContentAdView
                .findViewById(R.id.search_ad_card_another_view_admob);

        installAdView = (NativeAppInstallAdView) findViewById(R.id.search_admob_install_view);
        installAdLayout = (LinearLayout) installAdView
                .findViewById(R.id.search_ad_card_view_admob_install);

        anotherInstallAdView = (NativeAppInstallAdView) findViewById(
                R.id.search_admob_install_content_another_view);
        anotherInstallAdLayout = (LinearLayout) anotherInstallAdView
                .findViewById(R.id.search_ad_card_another_view_admob_install);

        holder = new AdViewHolder();
    }

    private void updateAdView() {
        // Returns silently when called before inflation, before setAD or after release, leaving
        // every layout as it was.
        if (contentAdLayout == null || anotherAdLayout == null
                || holder == null || ad == null
                || adSet == null || contentAdView == null
                || contentAdViewLayout == null
                || anotherContentAdView == null
                || anotherContentAdViewLayout == null || installAdView == null
                || installAdLayout == null || anotherInstallAdView == null
                || anotherInstallAdLayout == null) {
            return;
        }

        SearchSdk sdk = BusinessSdkManager.getInstance().getSdkCallback();
        // While the SDK reports the search UI as showing, rendering is skipped and nothing is
        // recorded or logged.
        if (sdk != null &&
                sdk.isSearchShowing()) {
            return;
        }

        Log.e("search_ad_debug", "admob:" + ad.isAdmobAd());

        // 1 selects the primary layouts, and any other value selects the "another" variants.
        int ratio = SdkHolder.getInstance().getSdk().getAdSearchStyle();
        if (ad.isAdmobAd()) {
            anotherAdLayout.setVisibility(View.GONE);
            contentAdLayout.setVisibility(View.GONE);
            Object adObject = ad.getAdObject();
            // AdMob objects of any other type leave every card layout hidden and are neither
            // recorded nor logged.
            if (!(adObject instanceof NativeContentAd) && !(adObject instanceof NativeAppInstallAd)) {
                return;
            }

            if (adObject instanceof NativeAd) {
                NativeAd unifiedNativeAd = (NativeAd) adObject;
                if (isContentAd(unifiedNativeAd)) {
                    installAdView.setVisibility(View.GONE);
                    anotherInstallAdView.setVisibility(View.GONE);
                    if (ratio == 1) {
                        contentAdView.setVisibility(View.VISIBLE);
                        anotherContentAdView.setVisibility(View.GONE);

                        // The holder is rebound before binding, so the AdMob view registers the
                        // asset views of the layout being shown.
                        bindAdHolder(contentAdView, holder, contentAdViewLayout);
                        bindNativeAd(ad, true, holder, contentAdViewLayout, contentAdView);
                    } else {
                        anotherContentAdView.setVisibility(View.VISIBLE);
                        contentAdView.setVisibility(View.GONE);

                        bindAdHolder(anotherContentAdView, holder, anotherContentAdViewLayout);
                        bindNativeAd(ad, true, holder, anotherContentAdViewLayout,
                                anotherContentAdView);
                    }
                } else if (isInstallAd(unifiedNativeAd)) {
                    contentAdView.setVisibility(View.GONE);
                    anotherContentAdView.setVisibility(View.GONE);
                    if (ratio == 1) {
                        installAdView.setVisibility(View.VISIBLE);
                        anotherInstallAdView.setVisibility(View.GONE);

                        bindAdHolder(installAdView, holder, installAdLayout);
                        bindNativeAd(ad, true, holder, installAdLayout, installAdView);
                    } else {
                        installAdView.setVisibility(View.GONE);
                        anotherInstallAdView.setVisibility(View.VISIBLE);

                        bindAdHolder(anotherInstallAdView, holder, anotherInstallAdLayout);
                        bindNativeAd(ad, true, holder, anotherInstallAdLayout,
                                anotherInstallAdView);
                    }
                }
            }
        } else {
            // Non-AdMob ads use the plain layouts, so all four AdMob containers are hidden first.
            anotherContentAdView.setVisibility(View.GONE);
            contentAdView.setVisibility(View.GONE);
            installAdView.setVisibility(View.GONE);
            anotherInstallAdView.setVisibility(View.GONE);

            if (ratio == 1) {
                contentAdLayout.setVisibility(View.VISIBLE);
                anotherAdLayout.setVisibility(View.GONE);

                bindAdView(holder, contentAdLayout);
                bindAd(ad, true, holder, contentAdLayout);
            } else {
                contentAdLayout.setVisibility(View.GONE);
                anotherAdLayout.setVisibility(View.VISIBLE);

                bindAdView(holder, anotherAdLayout);
                bindAd(ad, true, holder, anotherAdLayout);
            }
            // This runs after bindAd; for ads whose type is not "bm" it removes click listeners,
            // except for SDK ads in an iSwipe product, whose container listener bindAd set.
            if (!"bm".equals(ad.getSource())
                    && !(ProductConfig.getInstance().isIswipeProduct() && ad.isSdkAd())) {
                contentAdLayout.setOnClickListener(null);
                contentAdLayout.findViewById(R.id.search_ad_card_topic_layout).setOnClickListener(
                        null);

                anotherAdLayout.setOnClickListener(null);
                anotherAdLayout.findViewById(R.id.search_ad_card_topic_layout).setOnClickListener(
                        null);
            }
        }
        // Recorded only when binding had every holder view it needs.
        if (holder.title == null || holder.desc == null || holder.iv == null
                || holder.appIcon == null || holder.progressBar == null
                || holder.downloadButton == null) {
            return;
        }
        adSet.add(ad);

        if (BusinessSdkManager.enabled && ad != null) { //report
            //show
            int adClass = 1;
            // Class 3 is AdMob, 2 is an SDK ad and 1 is anything else. value is always 2, and an
            // empty title is logged as "NONE".
            if (ad.isAdmobAd()) {
                adClass = 3;
            } else if (ad.isSdkAd()) {
                adClass = 2;
            }
            int value = 2;
            String topic = ad.getTitle();
            if (TextUtils.isEmpty(topic)) {
                topic = "NONE";
            }
            String key = "launcher_adsdk_showad";
            SdkLogger.log(false, key, "class", String.valueOf(adClass),
                    "value", String.valueOf(value), "title", topic);

            // A second, fixed event is logged for each ad shown, apart from its class or title.
            SdkLogger.log(false, "launcher_search_ad", "class", String.valueOf(1),
                    "value", String.valueOf(1));
        }
    }

    /**
     * Looks up the views inside layout, so findViewById returns null for any id the layout lacks.
     * Because of this, bindNativeAd and bindAd return early and the ad is not recorded. Only the
     * download button is null-checked before theming. The title and description share the same
     * title color attribute.
     */
    private void bindAdHolder(View adView, AdViewHolder holder, View layout) {
        holder.ivLayout = (FrameLayout) layout
                .findViewById(R.id.search_ad_card_iv_layout);
        holder.iv = (AppIconMatchImageView) layout
                .findViewById(R.id.search_ad_card_iv);

        holder.appIcon = (AppIconImageView) layout
                .findViewById(R.id.search_ad_card_app_icon);
        holder.title = (TextView) layout.findViewById(R.id.search_ad_card_app_name);
        holder.desc = (TextView) layout.findViewById(R.id.search_ad_card_app_desc);
        holder.downloadButton = (Button) layout.findViewById(R.id.btn_download);
        holder.progressBar = (ProgressBar) layout.findViewById(R.id.wind_progress_bar);

        SearchTheme theme = SearchTheme.getInstance();
        theme.applyTextColor(holder.title, R.styleable.SearchThemeAttr_search_text_color_card_ad_title);
        theme.applyTextColor(holder.desc, R.styleable.SearchThemeAttr_search_text_color_card_ad_title);
        if (holder.downloadButton != null) {
            theme.applyTextColor(holder.downloadButton, R.styleable.SearchThemeAttr_search_text_color_card_ad_btn);
            theme.applyBackground((View) holder.downloadButton, R.styleable.SearchThemeAttr_search_card_ad_btn_bg);
        }

        // A content ad registers iv as its image and appIcon as its logo. An install ad uses
        // appIcon as its icon and iv as its price view.
        if (adView != null && adView instanceof NativeContentAdView) {
            NativeContentAdView admobView = (NativeContentAdView) adView;
            admobView.setHeadlineView(holder.title);
            admobView.setImageView(holder.iv);
            admobView.setBodyView(holder.desc);
            admobView.setCallToActionView(holder.downloadButton);
            admobView.setLogoView(holder.appIcon);
        } else if (adView != null && adView instanceof NativeAppInstallAdView) {
            NativeAppInstallAdView admobView = (NativeAppInstallAdView) adView;
            admobView.setHeadlineView(holder.title);
            admobView.setBodyView(holder.desc);
            admobView.setCallToActionView(holder.downloadButton);
            admobView.setIconView(holder.appIcon);
            admobView.setPriceView(holder.iv);
        } else {
            // A null adView (from bindAdView) lands here, and the Facebook media view is looked up
            // for bindAd to size.
            holder.mediaView = (MediaView) layout.findViewById(R.id.fb_native_ad_media);
        }
    }

    /**
     * Used for non-AdMob layouts. It is the only place adChoices is assigned.
     */
    private void bindAdView(AdViewHolder holder, View adView) {
        bindAdHolder(null, holder, adView);
        holder.adChoices = (FBAdChoicesLayout) adView.findViewById(R.id.ad_choices_layout);
    }

    private void bindNativeAd(BusinessItem ad, boolean forceLoad, AdViewHolder holder, View container,
            NativeAdView adView) {

        // Same guard as bindAd. Any missing view skips the binding and registerView.
        if (ad == null || holder.title == null
                || holder.desc == null || holder.iv == null
                || holder.appIcon == null || holder.progressBar == null
                || holder.downloadButton == null) {
            return;
        }

        if (holder.adChoices != null) {
            holder.adChoices.setNativeAd(ad);
        }

        String topic = ad.getTitle();
        if (!TextUtils.isEmpty(topic)) {
            holder.title.setText(topic);
        } else {
            holder.title.setText("");
        }

        // Visibility depends on the formatted text. An empty result is always hidden. Otherwise it
        // is always shown for battery_doctor, and for other products it follows isDescVisible.
        String comment = MarketUtils.formatDownloads(ad.getDescription());
        if (!TextUtils.isEmpty(comment)) {
            if (ProductConfig.getInstance().getProductId().equals("battery_doctor")) {
                holder.desc.setVisibility(View.VISIBLE);
            } else {
                if (ad.isDescVisible() == false) {
                    holder.desc.setVisibility(View.GONE);
                } else {
                    holder.desc.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.desc.setVisibility(View.GONE);
        }
        // The text is set even when the view is GONE.
        holder.desc.setText(comment);

        // Placeholders are set before loading, so an empty URL or a load that has not finished
        // shows the default images.
        holder.appIcon.setDefaultImageResId(R.drawable.search_default_app_icon);
        if (!TextUtils.isEmpty(ad.getIconUrl())) {
            holder.appIcon.loadIcon(ad.getIconUrl(), 0, forceLoad);
        }

        holder.iv.setImageResource(R.drawable.search_bigger_card_bg);
        if (!TextUtils.isEmpty(ad.getImageUrl())) {
            holder.iv.loadImage(ad.getImageUrl(), holder.progressBar);
        }
        MarketUtils.bindDownloadButton(holder.downloadButton, ad);

        // Registers the whole AdMob container so the ad network handles impressions and clicks on
        // it.
        ad.registerView(adView);
    }

    private void bindAd(final BusinessItem ad, boolean forceLoad, AdViewHolder holder,
            final View container) {

        if (ad == null || holder.title == null
                || holder.desc == null || holder.iv == null
                || holder.appIcon == null || holder.progressBar == null
                || holder.downloadButton == null) {
            return;
        }

        if (holder.adChoices != null) {
            holder.adChoices.setNativeAd(ad);
        }

        String topic = ad.getTitle();
        if (!TextUtils.isEmpty(topic)) {
            holder.title.setText(topic);
        } else {
            holder.title.setText("");
        }

        String comment = MarketUtils.formatDownloads(ad.getDescription());
        if (!TextUtils.isEmpty(comment)) {
            if (ProductConfig.getInstance().getProductId().equals("battery_doctor")) {
                holder.desc.setVisibility(View.VISIBLE);
            } else {
                if (ad.isDescVisible() == false) {
                    holder.desc.setVisibility(View.GONE);
                } else {
                    holder.desc.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.desc.setVisibility(View.GONE);
        }
        holder.desc.setText(comment);

        holder.appIcon.setDefaultImageResId(R.drawable.search_default_app_icon);
        if (!TextUtils.isEmpty(ad.getIconUrl())) {
            holder.appIcon.loadIcon(ad.getIconUrl(), 0, forceLoad);
        }
        // A Facebook ad shows its MediaView instead of iv. The height is set from the screen width
        // less 32 dp at an aspect of 1.9. For example, with a 1080 px screen at density 3, px =
        // 1080 - 96 = 984 and the height is (int) (984 / 1.9) = 517.
        if (UniversalAdUtils.isFacebookAd(ad.getSource())) {
            holder.mediaView.setVisibility(View.VISIBLE);
            holder.iv.setVisibility(View.GONE);
            final int px =
                    DimenUtils.getScreenWidth() -
                            dipToPx(getContext(), 32.0F);
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) holder.mediaView
                            .getLayoutParams();
            if (params != null) {
                params.height =
                        (int) (px / 1.9f);
            }
        } else {
            // Other ads can use layouts with no media view, so it is null-checked here.
            if (holder.mediaView != null) {
                holder.mediaView.setVisibility(View.GONE);
            }
            holder.iv.setVisibility(View.VISIBLE);
            holder.iv.setImageResource(R.drawable.search_bigger_card_bg);
            if (!TextUtils.isEmpty(ad.getImageUrl())) {
                holder.iv.loadImage(ad.getImageUrl(), holder.progressBar);
            }
        }
        MarketUtils.bindDownloadButton(holder.downloadButton, ad);

        // SDK ads in an iSwipe product get a click handler of their own. All other ads register
        // the container with the ad itself, and updateAdView then clears the container listeners
        // for ads whose source is not "bm".
        if (ProductConfig.getInstance().isIswipeProduct() && ad.isSdkAd()) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is ignored until a SearchController with a show source has been
                    // set, because the log needs that source.
                    if (searchController == null || searchController.mShowSource == null) {
                        return;
                    }
                    if (BusinessSdkManager.enabled) {
                        String key = "launcher_search_ad1";
                        SdkLogger.log(false, key, "source", SearchDataCallback.getSource(searchController.mShowSource), "result", "1",
                            "location", "1");
                    }

                    // Marks module "5" before handing the click to the secondary config, then
                    // triggers a report.
                    searchController.setWillReportClickModule("5");
                    BusinessSdkManager.getInstance().getSecondaryConfig()
                            .onAdClick(getContext(), container, ad);
                    ReportManager.getInstance().report(null, false);
                }
            });
        } else {
            ad.registerView(container);
        }
    }


    public void release() {
        // Empties the shown-ads record, releases the image and icon view references and destroys
        // the ad, so later setAD calls start fresh.
        if (adSet.size() > 0) {
            adSet.clear();
        }
        if (holder != null && holder.iv != null) {
            holder.iv = null;
        }
        if (holder != null && holder.appIcon != null) {
            holder.appIcon = null;
        }
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }

    public Set<BusinessItem> getAdShowList() {
        return adSet;
    }

    private boolean isContentAd(NativeAd ad) {
        return ad instanceof NativeContentAd;
    }

    private boolean isInstallAd(NativeAd ad) {
        return ad instanceof NativeAppInstallAd;
    }

    /**
     * Filled by bindAdHolder and bindAdView. Fields keep their last values until rebound.
     */
    static class AdViewHolder {
        FrameLayout ivLayout;
        AppIconMatchImageView iv;
        AppIconImageView appIcon;
        TextView title;
        TextView desc;
        Button downloadButton;
        FBAdChoicesLayout adChoices;
        MediaView mediaView;
        ProgressBar progressBar = null;
    }

    public int dipToPx(final Context context, final float dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 7 dp at density
        // 1.5 is 10.5 and gives 11 rather than 10.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
