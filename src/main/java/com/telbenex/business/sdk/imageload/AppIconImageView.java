package com.telbenex.business.sdk.imageload;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picture view of the BitmapCache under the name the search cards use.
 */
public class AppIconImageView extends com.telbenex.business.sdk.bitmapcache.AppIconImageView {

    public AppIconImageView(Context context) {
        super(context);
    }

    public AppIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
