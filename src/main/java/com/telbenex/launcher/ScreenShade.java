package com.telbenex.launcher;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLView;

/**
 * The dark shade over the home-screen pages while something shows over them (the menu, a folder's
 * recommendations). 0 is clear and hidden, 1 fully shaded. The GL blur of the pages is drawn as the
 * same shade.
 */
public class ScreenShade extends GLView {

    public ScreenShade(Context context) {
        super(context);
    }

    public ScreenShade(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        setAlpha(progress);
        setVisibility(progress > 0f ? VISIBLE : INVISIBLE);
    }

    public void setBlurLevel(float level) {
        setProgress(level);
    }
}
