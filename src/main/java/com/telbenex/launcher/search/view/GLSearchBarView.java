package com.telbenex.launcher.search.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.gl.widget.GLFrameLayout;

/**
 * The home-screen search bar's frame: a GL frame layout that keeps its context for sizing.
 */
public class GLSearchBarView extends GLFrameLayout {
    protected Context mContext;

    public GLSearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
}
