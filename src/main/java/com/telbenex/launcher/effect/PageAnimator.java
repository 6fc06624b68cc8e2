package com.telbenex.launcher.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.cmcm.gl.view.GLView;

/**
 * The progress of a page-turn effect: it rises to 1 when a page move begins and falls back to 0
 * when it ends; the listener hears each step and the end.
 */
public class PageAnimator {
    static final long DURATION = 300;

    public interface PageAnimationListener {
        void onProgress(float percentage);

        void onEnd(float percentage);
    }

    private ValueAnimator animator;
    private float progress;

    /**
     * @param in true: the effect comes in (to 1); false: it goes (to 0)
     */
    public void animate(boolean in, GLView view, final PageAnimationListener listener) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(progress, in ? 1f : 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                listener.onProgress(progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    listener.onEnd(progress);
                }
            }
        });
        animator.start();
    }
}
