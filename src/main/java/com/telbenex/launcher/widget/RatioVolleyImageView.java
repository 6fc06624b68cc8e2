package com.telbenex.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.extra.VolleyImageView;

/**
 * The image of a theme card: a VolleyImageView that keeps the picture's proportions inside the
 * card's slot.
 */
public class RatioVolleyImageView extends VolleyImageView {

    public RatioVolleyImageView(Context context) {
        this(context, null);
    }

    public RatioVolleyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
