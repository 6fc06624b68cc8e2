package com.alterel.boost.onetap.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The one-tap clean's result line; tapping it opens the recommendation.
 */
public class OnetapResultView extends TextView {

    public OnetapResultView(Context context) {
        super(context);
    }

    public OnetapResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fades the view out over the duration, then tells the listener.
     */
    public void dismissWithAnim(long duration, Animator.AnimatorListener listener) {
        animate().alpha(0f).setDuration(duration).setListener(listener).start();
    }
}
