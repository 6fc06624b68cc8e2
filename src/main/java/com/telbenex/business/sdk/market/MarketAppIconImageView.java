package com.telbenex.business.sdk.market;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.telbenex.business.sdk.bitmapcache.AppIconImageView;

/**
 * A market picture; subclasses keep its drawing bounds in step with its size.
 */
public class MarketAppIconImageView extends AppIconImageView {

    protected final RectF bounds = new RectF();

    public MarketAppIconImageView(Context context) {
        super(context);
    }

    public MarketAppIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketAppIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets (or with null clears) the listener of load results.
     */
    public void setCB(MarketNearbyAppIconImageView.LoadStateListener listener) {
        setLoadStateListener(listener);
    }
}
