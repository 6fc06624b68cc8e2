/*
 * Gives nearby-app cards their market picture view, plus a listener type in this package that
 * setCB in MarketAppIconImageView accepts.
 */
package com.telbenex.business.sdk.market;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A market picture of a nearby-app card.
 */
public class MarketNearbyAppIconImageView extends MarketAppIconImageView {

    public interface LoadStateListener extends com.telbenex.business.sdk.bitmapcache.AppIconImageView.LoadStateListener {
    }

    public MarketNearbyAppIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
