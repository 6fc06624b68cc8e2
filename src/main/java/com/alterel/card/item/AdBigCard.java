/*
 * Shows a native ad wrapped in NativeAd2 as a large result-page card. getView picks a layout from
 * the class of the wrapped ad object. AdMob install and content ads get a new container holding
 * the matching AdMob ad view, with its image, headline, body and call-to-action children handed to
 * that view. Any other ad reuses convertView when its tag holds a ViewHolder, and otherwise
 * inflates card_ad_big. Every path then fills the cached views, sets a corner badge from the ad
 * type name, moves the ad's interaction registration to the returned view, and reports the
 * impression once per card instance.
 */
package com.alterel.card.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.card.CardUtils;
import com.alterel.card.report.CardReport;
import com.cmcm.adsdk.nativead.NativeAd2;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.telbenex.cml.netimage.loader.NetImageLoader;
import com.telbenex.launcher.R;
import com.telbenex.business.sdk.FBAdChoicesLayout;

public class AdBigCard extends Card {

    /**
     * Guards doViewReport, so each card instance sends its view report at most once however often
     * getView runs.
     */
    private boolean mIsReportView = false;
    /**
     * Holder for the view that getView last built or reused. It is replaced on every call, so it
     * always points at the children of the view most recently returned.
     */
    ViewHolder mViewHolder;
    /**
     * Supplies the title, body, image URLs, type name and the underlying network ad object read by
     * getView.
     */
    public NativeAd2 mINativeAd;

    public AdBigCard(NativeAd2 nativeAd2, String posId) {
        super(posId);
        this.mINativeAd = nativeAd2;
    }

    /**
     * Cached child views of one card layout. ad_choices_layout is looked up only on the
     * card_ad_big path, so it stays null for both AdMob layouts.
     */
    public static class ViewHolder {
        public ImageView appIcon = null;
        public ImageView appBg = null;
        public TextView appName = null;
        public TextView appDesc = null;
        public TextView desc = null;
        public ImageView appTag = null;
        public Button download = null;
        public ImageView bigitemadTag = null;
        public LinearLayout bigcmadTagLayout = null;
        public ImageView liangIgnore = null;
        public RelativeLayout appLayout=null;
        public FBAdChoicesLayout  ad_choices_layout = null;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
	    // The SDK-specific ad object; its class decides which of the three layout paths runs.
	    Object adObject = mINativeAd.getAdObject();
	    // AdMob ads need their own ad view classes, so these paths always inflate new views and
	    // ignore convertView. The container gets no tag, so if it comes back as convertView for a
	    // non-AdMob ad, checkViewHolder fails and card_ad_big is inflated instead.
	    if ((adObject instanceof NativeAppInstallAd) || (adObject instanceof NativeContentAd)) {
            convertView =  inflater.inflate(R.layout.card_ad_big_ab_container, null);
            ViewGroup viewGroup = (ViewGroup) convertView;
            if (mINativeAd.getAdObject() instanceof NativeAppInstallAd) {
                // The install ad view comes from its own layout. Its children are looked up into a
                // fresh holder and then handed to the AdMob view as its asset views.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(R.layout.card_ad_big_ab_install, null);
                mViewHolder = new ViewHolder();
                mViewHolder.appIcon = (ImageView) adView.findViewById(R.id.app_s_icon);
                mViewHolder.appBg = (ImageView) adView.findViewById(R.id.app_big_icon);
                mViewHolder.appName = (TextView) adView.findViewById(com.welrovan.dialer.R.id.app_name);
                mViewHolder.desc = (TextView) adView.findViewById(com.welrovan.dialer.R.id.app_desc);
                mViewHolder.download = (Button) adView.findViewById(com.welrovan.dialer.R.id.btn_download);
                mViewHolder.bigitemadTag = (ImageView) adView.findViewById(com.welrovan.dialer.R.id.tag);
                mViewHolder.bigcmadTagLayout = (LinearLayout) adView.findViewById(R.id.cm_ad_tag);
                mViewHolder.liangIgnore = (ImageView) adView.findViewById(R.id.liang_ignoreid);
                mViewHolder.appLayout = (RelativeLayout)adView.findViewById(R.id.ad_bg_layout_tools);


                // The asset views are assigned first, and only then does setNativeAd attach the
                // install ad to this view.
                adView.setImageView(mViewHolder.appBg);
                adView.setHeadlineView(mViewHolder.appName);
                adView.setBodyView(mViewHolder.desc);
                adView.setCallToActionView(mViewHolder.download);
                adView.setNativeAd((NativeAppInstallAd) mINativeAd.getAdObject());
                // Only the child ad view is added. The container itself is what getView returns.
                viewGroup.addView(adView);
            } else if (mINativeAd.getAdObject() instanceof NativeContentAd) {
                // Same steps as the install branch, but with the content ad layout and
                // NativeContentAdView.
                NativeContentAdView adView = (NativeContentAdView) inflater.inflate(R.layout.card_ad_big_ab_content, null);
                mViewHolder = new ViewHolder();
                mViewHolder.appIcon = (ImageView) adView.findViewById(R.id.app_s_icon);
                mViewHolder.appBg = (ImageView) adView.findViewById(R.id.app_big_icon);
                mViewHolder.appName = (TextView) adView.findViewById(com.welrovan.dialer.R.id.app_name);
                mViewHolder.desc = (TextView) adView.findViewById(com.welrovan.dialer.R.id.app_desc);
                mViewHolder.download = (Button) adView.findViewById(com.welrovan.dialer.R.id.btn_download);
                mViewHolder.bigitemadTag = (ImageView) adView.findViewById(com.welrovan.dialer.R.id.tag);
                mViewHolder.bigcmadTagLayout = (LinearLayout) adView.findViewById(R.id.cm_ad_tag);
                mViewHolder.liangIgnore = (ImageView) adView.findViewById(R.id.liang_ignoreid);
                mViewHolder.appLayout = (RelativeLayout)adView.findViewById(R.id.ad_bg_layout_tools);


                adView.setImageView(mViewHolder.appBg);
                adView.setHeadlineView(mViewHolder.appName);
                adView.setBodyView(mViewHolder.desc);
                adView.setCallToActionView(mViewHolder.download);
                adView.setNativeAd((NativeContentAd) mINativeAd.getAdObject());
                viewGroup.addView(adView);
            }
        } else {
            // Reuse convertView only when its tag is this class's ViewHolder. Otherwise inflate
            // card_ad_big and store a fresh holder as the tag, so a later call can take the reuse
            // branch.
            if (!checkViewHolder(convertView, ViewHolder.class)) {
                convertView = inflater.inflate(R.layout.card_ad_big, null);
                mViewHolder = new ViewHolder();
                mViewHolder.appIcon = (ImageView) convertView.findViewById(R.id.app_s_icon);
                mViewHolder.appBg = (ImageView) convertView.findViewById(R.id.app_big_icon);
                mViewHolder.appName = (TextView) convertView.findViewById(com.welrovan.dialer.R.id.app_name);
                mViewHolder.desc = (TextView) convertView.findViewById(com.welrovan.dialer.R.id.app_desc);
                mViewHolder.download = (Button) convertView.findViewById(com.welrovan.dialer.R.id.btn_download);

                mViewHolder.bigitemadTag = (ImageView) convertView.findViewById(com.welrovan.dialer.R.id.tag);
                mViewHolder.bigcmadTagLayout = (LinearLayout) convertView.findViewById(R.id.cm_ad_tag);
                mViewHolder.liangIgnore = (ImageView) convertView.findViewById(R.id.liang_ignoreid);
                mViewHolder.ad_choices_layout = (FBAdChoicesLayout)convertView.findViewById(com.welrovan.dialer.R.id.ad_choices_layout);
                convertView.setTag(mViewHolder);

            } else {
                // Reuse path: the child lookups are skipped, and the cached views are refilled
                // below with this card's ad.
                mViewHolder = (ViewHolder) convertView.getTag();

            }

        }
        String title = mINativeAd.getAdTitle();
        mViewHolder.appName.setText(title);
        // Only card_ad_big has an ad-choices layout, so the AdMob paths skip this binding.
        if(mViewHolder!=null&&mViewHolder.ad_choices_layout!=null){
        	mViewHolder.ad_choices_layout.setNativeAd(mINativeAd);
        }

        // A null or empty body hides the description view instead of leaving text from a reused
        // view. TextUtils.isEmpty treats null and "" alike.
        String desc = mINativeAd.getAdBody();
        if (TextUtils.isEmpty(desc)) {
            CardUtils.setViewVisibility(mViewHolder.desc, View.GONE);
        } else {
            CardUtils.setViewVisibility(mViewHolder.desc, View.VISIBLE);
            mViewHolder.desc.setText(desc);
        }

        // The icon and cover image follow the same rule: an empty URL hides the view; otherwise
        // the view is shown and NetImageLoader loads the URL into it.
        String icon = mINativeAd.getAdIconUrl();
        if (TextUtils.isEmpty(icon)) {
            CardUtils.setViewVisibility(mViewHolder.appIcon, View.GONE);
        } else {
            CardUtils.setViewVisibility(mViewHolder.appIcon, View.VISIBLE);
            NetImageLoader.displayImage(mViewHolder.appIcon, icon);
        }

        String img = mINativeAd.getAdCoverImageUrl();
        if (TextUtils.isEmpty(img)) {
            CardUtils.setViewVisibility(mViewHolder.appBg, View.GONE);
        } else {
            CardUtils.setViewVisibility(mViewHolder.appBg, View.VISIBLE);
            NetImageLoader.displayImage(mViewHolder.appBg, img);
        }


        // The button text is rewritten on every call. setTextSize(float) uses scaled pixels, so 20
        // here means 20 sp.
        mViewHolder.download.setText(mINativeAd.getAdCallToAction());
        mViewHolder.download.setTextSize(20);
        
        // type feeds the view report: 3 for the type name "cm", 1 for "fb", "fb_h", "fb_l" or
        // "fb_b", and 2 for anything else. For example, "fb_b" gives 1 and the fb corner badge.
        // getAdTypeName must not return null, since equals is called on it.
        int type = 0;
        String adTypeName =  mINativeAd.getAdTypeName();
        if (adTypeName.equals("cm")) {
        	type = 3;
        	mViewHolder.bigitemadTag.setImageResource(R.drawable.business_item_corner_for_picks);
        } else if (adTypeName.equals("fb_h") || adTypeName.equals("fb_l") ||adTypeName.equals("fb_b") || adTypeName.equals("fb")) {
        	type = 1;
        	mViewHolder.bigitemadTag.setImageResource(R.drawable.business_item_corner_for_fb);
        } else {
        	type = 2;
        	mViewHolder.bigitemadTag.setImageResource(R.drawable.business_item_corner_for_other);
        }

        // Unregister comes before register, so the ad's interaction tracking moves from any
        // earlier view to the view returned now.
        unregisterView();
        registerView(convertView);
        // Runs after registration; only the first call per card instance actually sends anything.
        doViewReport(type);

	return convertView;
    }

    /**
     * Does nothing when no ad is wrapped. Otherwise it clears the ad's current view registration.
     */
    protected void unregisterView() {
	if (null != mINativeAd) {
	    mINativeAd.unregisterView();
	}
    }

    /**
     * Hands the whole returned view to the ad for interaction tracking; a null ad skips the call.
     */
    public void registerView(View view) {
	if (null != mINativeAd) {
	    mINativeAd.registerViewForInteraction(view);
	}
    }

    /**
     * The flag is set before reporting, so later calls return at once. Apart from type, the values
     * passed to reportResultPageAds are fixed.
     */
    protected void doViewReport(int type) {
	if (mIsReportView) {
	    return;
	}
	mIsReportView = true;
	CardReport.getInstance().reportResultPageAds(1,
		type, 1, 0);

    }

}
