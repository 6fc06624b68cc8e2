/*
 * Holds the small ad-choices badge shown beside a native ad. Each setNativeAd call clears the
 * children, adds a badge view when one can be built, and otherwise hides the layout with GONE.
 */
package com.telbenex.business.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FBAdChoicesLayout extends LinearLayout {
    public FBAdChoicesLayout(Context context) {
        super(context);
    }

    public FBAdChoicesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FBAdChoicesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The badge comes from businessItem.createView, so businessItem must be non-null; a null view
     * hides the layout.
     */
    public void setNativeAd(BusinessItem businessItem) {
        View adChoiceIcon = businessItem.createView(getContext());
        removeAllViews();
        if (adChoiceIcon != null) {
            addView(adChoiceIcon);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Shows the AdChoices badge of a Facebook ad; any other ad hides the layout.
     */
    public void setNativeAd(com.cmcm.adsdk.nativead.NativeAd2 ad) {
        removeAllViews();
        // A null ad takes the same path as a non-Facebook ad and hides the layout.
        Object adObject = ad == null ? null : ad.getAdObject();
        if (adObject instanceof com.facebook.ads.NativeAd) {
            addView(new com.facebook.ads.AdChoicesView(getContext(), (com.facebook.ads.NativeAd) adObject, true));
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
