package com.telbenex.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.cmcm.gl.view.GLView;

/**
 * A class that can perform an animation between two states.  One "in" state and one "out" state.
 * The animation can be run in either direction. If it is already running it will start at the same
 * point in time, in the animation running in the new direction.
 */
public class TwoStateAnimator {

    private ValueAnimator animator;

    private long duration;
    private float startValue;
    private float endValue;
    private boolean isFirstRun = true;

    private Object tag = null;

    // Pending will indicate that the animationEnd has not been called yet
    private static final int PENDING_NONE = 0;
    private static final int PENDING_IN = 1;
    private static final int PENDING_OUT = 2;

    /**
     * Set when an animation starts and cleared on end or cancel.
     */
    private int pendingState = PENDING_NONE;

    public TwoStateAnimator(GLView target, long duration, float startValue, float endValue) {
        animator = AnimatorFactory.ofFloat(target, new float[]{startValue, endValue}).setDuration(duration);
        this.duration = duration;
        this.startValue = startValue;
        this.endValue = endValue;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pendingState = PENDING_NONE;
            }
        });
    }

    /**
     * The new run starts from the current animated value, or from startValue on the first run. It
     * lasts the remaining time clamped to 0..duration. For example, with duration 300 and 120 ms
     * played, it runs 180 ms.
     */
    private void animateTo(int newPendingState) {
        long startPosition = animator.getCurrentPlayTime();
        float endPosition = newPendingState == PENDING_IN ? endValue : startValue;

        float currentValue;
        if (isFirstRun) {
            currentValue = startValue;
        } else {
            currentValue = (Float) animator.getAnimatedValue();
        }
        // Cancelling ends the running animation and clears pendingState, so the new state must be
        // set after it.
        cancel();
        pendingState = newPendingState;

        long newDuration = Math.max(0, Math.min(duration - startPosition, duration));
        animator.setDuration(newDuration);
        animator.setFloatValues(currentValue, endPosition);

        animator.start();
        isFirstRun = false;
    }

    public void cancel() {
        animator.cancel();
        pendingState = PENDING_NONE;
    }

    public void animateIn() {
        animateTo(PENDING_IN);
    }

    public void animateOut() {
        animateTo(PENDING_OUT);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public ValueAnimator getAnimator() {
        return animator;
    }
}
