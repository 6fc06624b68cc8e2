package com.telbenex.launcher;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.WeakHashMap;

/**
 * Makes the launcher's value animators, each kept with the view it animates, so the view's running animators can be
 * stopped together.
 */
public class AnimatorFactory {
    private static final WeakHashMap<Object, Animator> running = new WeakHashMap<Object, Animator>();

    public static ValueAnimator ofFloat(Object target, float[] values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        synchronized (running) {
            running.put(target, animator);
        }
        return animator;
    }

    /** Starts the animator, kept with the view it animates. */
    public static void start(Animator animator, Object target) {
        synchronized (running) {
            running.put(target, animator);
        }
        animator.start();
    }

    /** Stops the last animator made for the target. */
    public static void cancel(Object target) {
        Animator animator;
        synchronized (running) {
            animator = running.remove(target);
        }
        if (animator != null) {
            animator.cancel();
        }
    }
}
