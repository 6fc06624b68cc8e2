/*
 * Wraps ScrollView so a listener hears each scroll step and whether the content's bottom is
 * reached, plus a start/settle state reported only when it changes.
 */
package com.telbenex.launcher.insertpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener each scroll step and when scrolling starts (state 1) and
 * settles again (state 0, 100 ms after the last step).
 */
public class ClScrollView extends ScrollView {

    public interface ScrollChangeListener {
        void onScrollStateChanged(ClScrollView view, int scrollState);

        void onScrolled(ClScrollView view, boolean isBottom, int l, int t, int oldl, int oldt);
    }

    private static final long SETTLE_DELAY = 100;

    private ScrollChangeListener listener;
    private int state;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            setState(0);
        }
    };

    public ClScrollView(Context context) {
        super(context);
    }

    public ClScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCLScrollChangeListener(ScrollChangeListener listener) {
        this.listener = listener;
        // Clearing the listener also drops a pending settle step.
        if (listener == null) {
            removeCallbacks(settle);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        setState(1);
        // At bottom when the visible bottom edge reaches the child's height: child 2000 px, view
        // 800 px and t 1200 give 2000 >= 2000.
        boolean bottom = getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight();
        listener.onScrolled(this, bottom, l, t, oldl, oldt);
        // Each step pushes the settle back, so state 0 arrives 100 ms after the last step.
        removeCallbacks(settle);
        postDelayed(settle, SETTLE_DELAY);
    }

    private void setState(int newState) {
        // Only changes are sent, so a run of steps reports state 1 once.
        if (state != newState) {
            state = newState;
            if (listener != null) {
                listener.onScrollStateChanged(this, newState);
            }
        }
    }
}
