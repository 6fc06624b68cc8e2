/*
 * Builds an ad card by inflating one of three layouts picked by an ad type, then fills it from a
 * CustomItemInfo with a title, a big image or Facebook media view, an icon, a call-to-action label
 * and an ad-choices badge. For types 1 and 2 the AdMob wrapper view found in the inflated layout
 * gets the asset views and becomes the click target; for any other type the card itself does.
 * setBoostData must run before registerViewForInteraction, because the latter reads mPushData,
 * adClickView, root and mAdType, which only setBoostData assigns.
 */
package com.alterel.boost.onetap.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.boost.onetap.data.BoostDataManager;
import com.cmcm.adsdk.util.UniversalAdUtils;
import com.cmcm.gl.engine.util.DisplayUtil;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.cml.netimage.loader.NetImageLoader;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.customitem.CustomItemInfo;
import com.telbenex.launcher.promotion.PromotionHelper;
import com.telbenex.launcher.screensaver.view.LockerThemeView;
import com.telbenex.business.sdk.FBAdChoicesLayout;

public class BoostAdCardView extends FrameLayout {
    /**
     * Stays -1 until setBoostData runs; registerViewForInteraction reads it to skip clearing click
     * listeners for the AdMob types 1 and 2.
     */
    private int mAdType = -1;

    private View adView;
    private View root;
    /**
     * View handed to nativeAd.registerViewForInteraction: the AdMob wrapper for types 1 and 2,
     * otherwise this card.
     */
    View adClickView;

    public BoostAdCardView(Context context) {
        super(context);
    }

    public BoostAdCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoostAdCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init(Context context, int adType) {

        // Passing this as the parent attaches the inflated layout as a child of the card, so the
        // later findViewById calls on the card search it.
        adView = LayoutInflater.from(context).inflate(getLayoutId(adType), this);
    }

    /**
     * Type 1 maps to the AdMob content layout and type 2 to the AdMob install layout; any other
     * value, including the initial -1, gets the generic card layout.
     */
    private int getLayoutId(int adType){
        Log.e("sasqsqsqs", "line...68:"+adType);
        switch (adType){
            case 1:
                return R.layout.layout_boost_ad_card_admob_content;
            case 2:
                return R.layout.layout_boost_ad_card_admob_install;
            default:
                return R.layout.layout_boost_ad_card;
        }
    }

    private LockerThemeView mImageView;

    private MediaView mMediaView;
    private CustomItemInfo mPushData;

    public void setBoostData(CustomItemInfo pushData,int adType) {
        this.mAdType = adType;
        init(getContext(),adType);
        // Views found under root are registered as AdMob asset views, so root must exist in every
        // layout used with types 1 and 2.
        root = findViewById(com.welrovan.dialer.R.id.root);
        Log.e("sasqsqsqs", "line...82:"+adType);
        if(adType == 1){
            NativeContentAdView mNativeContentAdView = (NativeContentAdView) findViewById(R.id.native_ad_content);
            mNativeContentAdView.setHeadlineView(root.findViewById(R.id.locker_ad_title));
            mNativeContentAdView.setImageView(root.findViewById(R.id.theme_card_imageview));
            mNativeContentAdView.setCallToActionView(root.findViewById(R.id.apply_theme));
            mNativeContentAdView.setLogoView(root.findViewById(R.id.locker_theme_icon));
            adClickView = mNativeContentAdView;
            Log.e("sasqsqsqs", "line...85");
        }else if(adType == 2){
            NativeAppInstallAdView mNativeAppInstallAdView = (NativeAppInstallAdView) findViewById(R.id.native_ad_install);
            mNativeAppInstallAdView.setHeadlineView(root.findViewById(R.id.locker_ad_title));
            mNativeAppInstallAdView.setCallToActionView(root.findViewById(R.id.apply_theme));
            mNativeAppInstallAdView.setIconView(root.findViewById(R.id.locker_theme_icon));
            // The install wrapper has no image slot here, so the image view is registered in its
            // price-view slot.
            mNativeAppInstallAdView.setPriceView(root.findViewById(R.id.theme_card_imageview));
            adClickView = mNativeAppInstallAdView;
            Log.e("sasqsqsqs", "line...89");
        }else{
            adClickView = this;
        }
        this.mPushData = pushData;
        mImageView = (LockerThemeView) findViewById(R.id.theme_card_imageview);
        mMediaView = findViewById(com.welrovan.dialer.R.id.fb_native_ad_media);
        // Facebook ads show their media in a MediaView and hide the image view; other ads do the
        // reverse. Media height is half of screen width minus 32dp: on a 1080 px screen at density
        // 3, (1080 - 96) / 2 = 492 px.
        if (pushData.nativeAd != null && UniversalAdUtils.isFacebookAd(pushData.nativeAd.getAdTypeName())) {

            mImageView.setVisibility(View.GONE);
            mMediaView.setVisibility(View.VISIBLE);
            //媒体视图高度取（屏幕宽度-32dp）的一半
            int width = DimenUtils.getScreenWidth() - DisplayUtil.dpToPx(getContext(), 32);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMediaView.getLayoutParams();
            // With no layout params the height is left unchanged.
            if (params != null) {
                params.height = (int) (width / 2f);
            }

        } else {
            // The media view may be absent from a layout, so it is hidden only when found.
            if (mMediaView != null) {
                mMediaView.setVisibility(View.GONE);
            }
            mImageView.setVisibility(View.VISIBLE);
            // An already cached bitmap from BoostDataManager is used at once; otherwise the image
            // loads from iconUrl. An empty iconUrl leaves the image unset.
            if (!TextUtils.isEmpty(pushData.iconUrl)) {
                final Bitmap bitmap = BoostDataManager.getInstance().getBitmap(pushData);
                if (bitmap != null) {
                    mImageView.setImageBitmap(bitmap);
                } else {
                    mImageView.loadImage(pushData.iconUrl, false);
                }
            }
        }

        ImageView iconView = (ImageView) findViewById(R.id.locker_theme_icon);
        // Same cache-then-network order for the ad icon, keyed by the icon URL instead of the
        // item.
        if (pushData.nativeAd != null && !TextUtils.isEmpty(pushData.nativeAd.getIconUrl())) {
            final Bitmap bitmap = BoostDataManager.getInstance().getBitmap(pushData.nativeAd.getIconUrl());
            if (bitmap != null) {
                iconView.setImageBitmap(bitmap);
            } else {
                NetImageLoader.displayImage(iconView, pushData.nativeAd.getIconUrl());
            }

        }
        // Tagging the card with its item lets code holding only the view get the item back.
        setTag(mPushData);

        TextView titleView = (TextView) findViewById(R.id.locker_ad_title);
        Button applyButton = (Button) findViewById(R.id.apply_theme);

        titleView.setText(pushData.title);

        // A non-clickable button does not consume touches, so taps reach the enclosing view that
        // handles the ad click.
        applyButton.setClickable(false);
        // Falls back to the localized download label when there is no ad or its call-to-action is
        // empty.
        if (pushData.nativeAd != null && !TextUtils.isEmpty(pushData.nativeAd.getCallToAction())) {
            applyButton.setText(pushData.nativeAd.getCallToAction());
        } else {
            applyButton.setText(getResources().getString(R.string.theme_detail_btn_download));
        }

        FBAdChoicesLayout adChoicesLayout = findViewById(com.welrovan.dialer.R.id.ad_choices_layout);
        // Receives the ad reference even when it is null.
        adChoicesLayout.setNativeAd(pushData.nativeAd);

    }

    /**
     * With an ad, hands adClickView to the ad for click handling and, for non-AdMob layouts whose
     * ad type name is not "bm", removes click listeners from root, the title header and the title
     * text layout. With no ad, a card click opens the item's resource URL in the launcher.
     */
    public void registerViewForInteraction() {
        if (this.mPushData.nativeAd != null) {
            this.mPushData.nativeAd.registerViewForInteraction(adClickView);
            if (!"bm".equals(this.mPushData.nativeAd.getAdTypeName()) && mAdType != 1 && mAdType != 2 && root != null) {
                RelativeLayout theme_layout = (RelativeLayout) root.findViewById(R.id.title_header);
                RelativeLayout txt_title_layout = (RelativeLayout) root.findViewById(R.id.txt_title_layout);
                root.setOnClickListener(null);
                theme_layout.setOnClickListener(null);
                txt_title_layout.setOnClickListener(null);
            }
        } else {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Launcher launcher = LauncherHolder.getInstance().getLauncher();
                    // Taps are ignored when no launcher instance is held, and no URL opens when
                    // resource is empty.
                    if (launcher == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(mPushData.resource)) {
                        PromotionHelper.openUrl(launcher, mPushData.resource);
                    }
                }
            });

        }

    }
}
