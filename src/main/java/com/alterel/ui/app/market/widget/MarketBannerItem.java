/*
 * A RelativeLayout banner page that carries the Ad it shows; the attribute-set constructor leaves
 * the ad null, so getAd can return null.
 */
package com.alterel.ui.app.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alterel.ui.app.market.Ad;

public class MarketBannerItem extends RelativeLayout{
    private Ad mAd;
    public MarketBannerItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MarketBannerItem(Context context,Ad ad) {
        super(context, null);
        mAd=ad;
    }
    
    public Ad getAd(){
        return mAd;
    }
}
