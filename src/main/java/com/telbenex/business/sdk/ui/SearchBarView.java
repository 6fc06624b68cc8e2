package com.telbenex.business.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The search bar the host places on its screen; tapping it opens the search page.
 */
public class SearchBarView extends FrameLayout {

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
