/*
 * Icon view holding animation state: a running flag, frame index and count, a bounds rect, a paint
 * and a ValueAnimator.
 */
package com.telbenex.launcher.customitem;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.telbenex.launcher.BubbleTextView;

public class ThemeAnimationView extends BubbleTextView {

    private Paint paint = new Paint();
    private int frameIndex = 0;
    private int frameCount = 0;
    private Rect bounds = new Rect();
    private ValueAnimator animator = null;
    private boolean running = false;

    public ThemeAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (running)
            return;
    }

    /**
     * Cancels and clears the animator only when running is set and an animator exists.
     */
    public void stop() {
        if(running && animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
