/*
 * Hosts one content view for a NativeAd2. setView supplies that view. Each setAd call clears this
 * layout and, when AdTypeChecker reports an install or content ad, wraps the view in an AdMob
 * container. It then registers the outermost view with the ad and adds it back here.
 */
package com.telbenex.launcher.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.adsdk.nativead.NativeAd2;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.telbenex.launcher.util.AdTypeChecker;

public class AdLayoutWrap extends FrameLayout {

    private View contentView;

    public AdLayoutWrap(Context context) {
        super(context);
    }

    public AdLayoutWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdLayoutWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setView(View child) {
        contentView = child;
    }

    public void setAd(NativeAd2 ad) {
        // Runs before the null check, so setAd(null) or a missing content view leaves this layout
        // empty.
        removeAllViews();
        if (contentView == null || ad == null) {
            return;
        }
        // A view may have only one parent; detaching it from a previous wrapper or from this
        // layout avoids the exception addView would throw.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // Clears the ad's previous view binding before it is registered again below.
        ad.unregisterView();
        View wrapView = contentView;
        //对于admob数据的包装
        if (AdTypeChecker.isAppInstallAd(ad) ) {
            NativeAppInstallAdView adView = new NativeAppInstallAdView(getContext());
            wrapView = adView;
            wrapView.setTag("TAG_INSTALL_VIEW");
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adView.addView(contentView, lp);
        } else if (AdTypeChecker.isContentAd(ad)){
            NativeContentAdView adView = new NativeContentAdView(getContext());
            wrapView = adView;
            wrapView.setTag("TAG_CONTENT_VIEW");
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adView.addView(contentView, lp);
        } else {
            AdTypeChecker.isPlainAd(ad);
        }
        // wrapView is the AdMob container for install and content ads, and the bare content view
        // otherwise.
        ad.registerViewForInteraction(wrapView);
        FrameLayout.LayoutParams lp2 =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(wrapView, lp2);
    }
}
