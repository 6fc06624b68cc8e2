/*
 * Spins a GLView one full turn about its vertical axis over 1.6 seconds and calls a FlipCallback
 * at most once per instance, when the turn passes 270 degrees. The caller sets the callback and
 * then calls startFlip. The flipped flag is never cleared, so a fresh animator is needed for each
 * spin that should fire the callback again.
 */
package com.telbenex.launcher.balloon;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import com.cmcm.gl.view.GLView;

public class BalloonFlipAnimator {
    private AnimatorSet animatorSet;
    private FlipCallback callback;
    private boolean flipped;

    public interface FlipCallback {
        void onHalfFlip();
    }

    public BalloonFlipAnimator() {
        animatorSet = new AnimatorSet();
    }

    public void setCallback(FlipCallback callback) {
        this.callback = callback;
    }

    public void startFlip(final GLView view) {
        // A spin already under way is left alone, so repeated calls during the 1.6 s turn do not
        // restart it.
        if (animatorSet.isStarted() || animatorSet.isRunning()) {
            return;
        }
        animatorSet = new AnimatorSet();
        Animator flipAnimator = createFlipAnimator(view);
        // Rotation about Y turns around pivotX, so centring it makes the view spin in place rather
        // than swing around its left edge.
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(0);
        animatorSet.play(flipAnimator);
        animatorSet.start();
    }

    private Animator createFlipAnimator(final GLView view) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1600);
        animator.setInterpolator(new CubicBezierInterpolator(0.2f, 0, 0.25f, 1));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                // Eased progress from 0 to 1 maps to 0 to 360 degrees; for example, progress 0.75
                // gives 270, the point where the callback fires.
                float angle = ratio * 360f;
                view.setRotationY(angle);
                // Swap the content once, while the view is turned away from the viewer
                if (!flipped && Float.compare(angle, 270f) >= 0) {
                    flipped = true;
                    if (callback != null) {
                        callback.onHalfFlip();
                    }
                }
            }
        });
        return animator;
    }
}
