package com.welrovan.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welrovan.dialer.util.TypefaceUtils;

/**
 * A text view in the dialer's regular typeface whose background follows the theme; subclasses
 * set that background in {@link #applyThemeBackground()}.
 */
public class OpenSansTextView extends TextView {

    public OpenSansTextView(Context context) {
        this(context, null);
    }

    public OpenSansTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenSansTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(TypefaceUtils.getRegularTypeface());
        applyThemeBackground();
    }

    /**
     * Sets the background for the current theme; the plain text view keeps its own.
     */
    protected void applyThemeBackground() {
    }
}
