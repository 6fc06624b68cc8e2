package com.telbenex.launcher;

import android.animation.ValueAnimator;

import java.util.WeakHashMap;

/**
 * Makes the launcher's value animators, each kept with the view it animates, so the view's running animators can be
 * stopped together.
 */
public class AnimatorFactory {
    private static final WeakHashMap<Object, ValueAnimator> running = new WeakHashMap<Object, ValueAnimator>();

    public static ValueAnimator ofFloat(Object target, float[] values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        synchronized (running) {
            running.put(target, animator);
        }
        return animator;
    }

    /** Stops the last animator made for the target. */
    public static void cancel(Object target) {
        ValueAnimator animator;
        synchronized (running) {
            animator = running.remove(target);
        }
        if (animator != null) {
            animator.cancel();
        }
    }
}
