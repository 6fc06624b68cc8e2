package com.telbenex.business.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The full-screen search page the host shows over its own screen.
 */
public abstract class MainSearchView extends FrameLayout {

    public MainSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract boolean isShowing();

    public abstract boolean isAnimating();
}
