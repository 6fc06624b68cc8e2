/*
 * Big ad card with newer layouts and checked view recycling. getView reuses convertView only when
 * its tag is a NewViewHolder built for the same kind of ad: AdMob install, AdMob content or other,
 * plus a MediaView for Facebook ads. Otherwise it inflates the matching layout and caches its
 * children. fillDataToView writes the text and either shows a Facebook MediaView or loads the
 * cover image through Volley. registerViewForInteraction binds the view to the ad according to
 * adType. Each getView sends two user-behavior events, and each ad click sends two more.
 */
package com.alterel.card.item;

import android.content.Context;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alterel.card.widget.RippleEffectButton;
import com.cmcm.adsdk.util.UniversalAdUtils;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.cmcm.gl.engine.util.DisplayUtil;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.telbenex.business.sdk.imageload.ImageLoaderManager;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.business.sdk.FBAdChoicesLayout;

public class NewAdBigCard extends AdBigCard {
    private static final int ADMOB_INSTALL_TYPE = 1;
    private static final int ADMOB_CONTENT_TYPE = 2;
    /**
     * Stays -1 for other ads, or takes one of the two constants above. It is set when a view is
     * inflated, and on the reuse path from the layout of the reused holder.
     * registerViewForInteraction branches on it.
     */
    int adType = -1;
    /**
     * Read once per card from the system property, or "unknown" when it is missing. It is used
     * only to pad the button on one model.
     */
    private String deviceModel = null;

    public NewAdBigCard(NativeAd2 iNativeAd, String posId) {
        super(iNativeAd, posId);
        deviceModel = SystemProperties.get("ro.product.model", "unknown");
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        Object adObject = mINativeAd.getAdObject();
        NewViewHolder mViewHolder;

        // Inflate when there is no view, the tag is not a NewViewHolder, or holderMatches rejects
        // the holder. Because || short-circuits, the cast runs only after checkViewHolder has
        // passed.
        if (convertView == null || checkViewHolder(convertView, NewViewHolder.class) == false
                || !holderMatches((NewViewHolder) convertView.getTag(), adObject)) {
            mViewHolder = new NewViewHolder();
            // adType records which layout is inflated here. backgroundView is looked up only in
            // the install and non-AdMob layouts, never in the content layout.
            if ((adObject instanceof NativeAppInstallAd) || (adObject instanceof NativeContentAd)) {
                if (mINativeAd.getAdObject() instanceof NativeAppInstallAd) {
                    adType = ADMOB_INSTALL_TYPE;
                    convertView = inflater.inflate(getAdmobInstallLayoutId(), null);
                    mViewHolder.admobInstall = (NativeAppInstallAdView) convertView.findViewById(R.id.admob_container);
                    mViewHolder.backgroundView = convertView.findViewById(R.id.background_view);
                } else {
                    adType = ADMOB_CONTENT_TYPE;
                    convertView = inflater.inflate(getAdmobContentLayoutId(), null);
                    mViewHolder.admobContent = (NativeContentAdView) convertView.findViewById(R.id.admob_container);
                }
            } else {
                convertView = inflater.inflate(getLayoutId(), null);
                mViewHolder.backgroundView = convertView.findViewById(R.id.background_view);
            }

            mINativeAd.getAdTypeName();
            mViewHolder.callToAction = (RippleEffectButton) convertView.findViewById(R.id.call_to_action);
            if ("SM-N9500".equals(deviceModel)) {
                // extra vertical padding for this device model
                int padding = dp2px(convertView.getContext(), 2);
                mViewHolder.callToAction.setPadding(0, padding, 0, padding);
            }
            mViewHolder.callToActionMask = convertView.findViewById(R.id.call_to_action_mask);
            mViewHolder.bigImage = (ImageView) convertView.findViewById(R.id.big_ad_image);
            mViewHolder.title = (TextView) convertView.findViewById(R.id.ad_title);
            mViewHolder.desc = (TextView) convertView.findViewById(R.id.ad_description);
            mViewHolder.normalRootView = convertView.findViewById(com.telbenex.adsdk.R.id.root_view);
            mViewHolder.adFlagContainer = (FrameLayout) convertView.findViewById(R.id.ad_flag_container);
            mViewHolder.ad_choices_layout = (FBAdChoicesLayout) convertView.findViewById(com.welrovan.dialer.R.id.ad_choices_layout);

            // The MediaView is looked up only for Facebook ads. holderMatches requires it before a
            // view can be reused for a Facebook ad, and fillDataToView dereferences it on that
            // path.
            if ((null != mINativeAd) && (UniversalAdUtils.isFacebookAd(mINativeAd.getAdTypeName()))) {
                mViewHolder.mediaView = (MediaView) convertView.findViewById(com.welrovan.dialer.R.id.fb_native_ad_media);
            }

            // The tag lets a later getView call reuse this view.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (NewViewHolder) convertView.getTag();
            // adType is rebuilt from which AdMob view the reused holder holds, because this card
            // instance may not have inflated that view itself.
            adType = mViewHolder.admobInstall != null ? ADMOB_INSTALL_TYPE
                    : (mViewHolder.admobContent != null ? ADMOB_CONTENT_TYPE : -1);
        }

        if (mViewHolder != null && mViewHolder.ad_choices_layout != null) {
            mViewHolder.ad_choices_layout.setNativeAd(mINativeAd);
        }

        fillDataToView(mViewHolder);

        // The previous registration is dropped before the current holder's views are registered.
        unregisterView();
        registerViewForInteraction(mViewHolder);

        // These two events go out on every getView call, not once per instance as in AdBigCard.
        UserBehaviorIpcManager.getInstance().report(false, "Launcher_Resultpage_Notification_ad", "action",
                "1", "uptime2", "11111");
        UserBehaviorIpcManager.getInstance().report(false, "launcher_notice_ad", "action",
                "4", "stage", "1");

        return convertView;
    }

    /**
     * Requires adType to match the holder: the install or content ad view must be non-null when
     * its type is set, which getView ensures just before this call.
     */
    private void registerViewForInteraction(NewViewHolder mViewHolder) {
        if (this.adType == ADMOB_INSTALL_TYPE) {
            mViewHolder.admobInstall.setHeadlineView(mViewHolder.title);
            mViewHolder.admobInstall.setBodyView(mViewHolder.desc);
            mViewHolder.admobInstall.setImageView(mViewHolder.bigImage);
            mViewHolder.admobInstall.setCallToActionView(mViewHolder.callToAction);
            mINativeAd.registerViewForInteraction(mViewHolder.admobInstall);
        } else if (this.adType == ADMOB_CONTENT_TYPE) {
            mViewHolder.admobContent.setHeadlineView(mViewHolder.title);
            mViewHolder.admobContent.setBodyView(mViewHolder.desc);
            mViewHolder.admobContent.setImageView(mViewHolder.bigImage);
            mViewHolder.admobContent.setCallToActionView(mViewHolder.callToAction);
            mINativeAd.registerViewForInteraction(mViewHolder.admobContent);
        } else {
            // Non-AdMob ads register the root view. Afterwards, for every type name except "bm",
            // any click listener left on the root is cleared.
            mINativeAd.registerViewForInteraction(mViewHolder.normalRootView);
            if (!"bm".equals(mINativeAd.getAdTypeName())) {
                mViewHolder.normalRootView.setOnClickListener(null);
            }

        }

        // Set on every registration. Each ad click sends the two user-behavior events below.
        mINativeAd.setAdOnClickListener(new NativeAd2.OnAdClickListener() {
            @Override
            public void onAdClick(NativeAd2 ad) {
                UserBehaviorIpcManager.getInstance().report(
                        false, "Launcher_Resultpage_Notification_ad", "action", "2", "uptime2", "11111");
                UserBehaviorIpcManager.getInstance().report(false,
                        "launcher_notice_ad", "action", "5", "stage", "1");
            }
        });
    }

    /**
     * An empty title keeps whatever text the view already has, so a reused view shows the earlier
     * ad's title. An empty body or button text falls back to string resources instead.
     */
    private void fillDataToView(final NewViewHolder mViewHolder) {
        Context context = LauncherApplication.getInstance();
        String title = mINativeAd.getAdTitle();
        String desc = mINativeAd.getAdBody();
        String button = mINativeAd.getAdCallToAction();
        final String img = mINativeAd.getAdCoverImageUrl();
        if (!TextUtils.isEmpty(title)) {
            mViewHolder.title.setText(title);
        }
        if (!TextUtils.isEmpty(desc)) {
            mViewHolder.desc.setText(desc);
        } else {
            mViewHolder.desc.setText(context.getString(R.string.notification_download_detail_no_translate));
        }
        if (!TextUtils.isEmpty(button)) {
            // Upper-cased with the current configuration locale; for example, "Install now"
            // becomes "INSTALL NOW".
            mViewHolder.callToAction.setText(button.toUpperCase(context.getResources().getConfiguration().locale));
        } else {
            mViewHolder.callToAction.setText(context.getString(R.string.theme_detail_btn_download));
        }

        // Only the install and non-AdMob layouts have this view, and it is hidden on every fill.
        if (null != mViewHolder.backgroundView) {
            mViewHolder.backgroundView.setVisibility(View.GONE);
        }

        // Facebook ads show the MediaView instead of the image view. Its height is the screen
        // width minus 32 dp, divided by 1.9. For example, on a 1080 px screen where 32 dp is 96
        // px: 984 / 1.9 = 517.9, which truncates to 517 px.
        if (UniversalAdUtils.isFacebookAd(mINativeAd.getAdTypeName())) {
            mViewHolder.bigImage.setVisibility(View.GONE);
            mViewHolder.mediaView.setVisibility(View.VISIBLE);

            int screenWidth = DimenUtils.getScreenWidth() - DisplayUtil.dip2px(context, 32.0F);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewHolder.mediaView.getLayoutParams();
            // If the MediaView has no layout params yet, its height is left unchanged.
            if (params != null) {
                params.height = (int) (screenWidth / 1.9f);
            }
        } else {
            if (mViewHolder.mediaView != null) {
                mViewHolder.mediaView.setVisibility(View.GONE);
            }
            mViewHolder.bigImage.setVisibility(View.VISIBLE);
            // Cleared first, so a reused view does not keep showing the earlier ad's image while
            // the new one loads.
            mViewHolder.bigImage.setImageDrawable(null);
            // Records the URL last requested for this holder. The callback applies a bitmap only
            // while it still matches, so a slow load for an earlier ad cannot overwrite a reused
            // view.
            mViewHolder.imageUrl = img;
            // With an empty URL, bigImage is left blank. Load errors are
            // ignored. Volley may call onResponse immediately with a null bitmap while loading,
            // hence the bitmap check.
            if (!TextUtils.isEmpty(img)) {
                ImageLoaderManager.getInstance().getImageLoader().get(img, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //do nothing
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer res, boolean isImmediate) {
                        if (res.getBitmap() != null && img.equals(mViewHolder.imageUrl)) {
                            mViewHolder.bigImage.setImageBitmap(res.getBitmap());
                        }
                    }
                });
            }
        }
    }

    /**
     * Uses scaledDensity, which includes the user's font scale. Adding 0.5 before the int cast
     * rounds to the nearest pixel for positive values.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The holder must come from the layout this ad needs. An install ad needs admobInstall, a
     * content ad needs admobContent, and other ads need neither. A Facebook ad also needs
     * mediaView. For example, a content-layout holder offered an install ad is rejected, so
     * getView inflates again.
     */
    private boolean holderMatches(NewViewHolder holder, Object adObject) {
        if (holder == null) {
            return false;
        }
        if (adObject instanceof NativeAppInstallAd) {
            if (holder.admobInstall == null) {
                return false;
            }
        } else if (adObject instanceof NativeContentAd) {
            if (holder.admobContent == null) {
                return false;
            }
        } else if (holder.admobInstall != null || holder.admobContent != null) {
            return false;
        }
        return !UniversalAdUtils.isFacebookAd(mINativeAd.getAdTypeName()) || holder.mediaView != null;
    }

    private int getAdmobContentLayoutId() {
        return R.layout.rp_star_ad_item_admob_content;
    }

    private int getAdmobInstallLayoutId() {
        return R.layout.rp_star_ad_item_admob_install;
    }

    private int getLayoutId() {
        return R.layout.rp_star_ad_item;
    }

    /**
     * Cached children of one inflated layout; which fields are set depends on the layout path
     * taken in getView. imageUrl holds the latest cover URL requested for this holder.
     */
    public static class NewViewHolder {
        RippleEffectButton callToAction;
        View callToActionMask;
        ImageView bigImage;
        TextView title;
        TextView desc;
        View normalRootView;
        NativeAppInstallAdView admobInstall;
        NativeContentAdView admobContent;
        View backgroundView;
        FrameLayout adFlagContainer;
        FBAdChoicesLayout ad_choices_layout;
        MediaView mediaView;
        String imageUrl;
    }
}
