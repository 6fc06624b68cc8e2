/*
 * Provides a centered bitmap drawable whose subclasses animate it by reading a progress value that
 * runs from 0 to 1 over a given duration. start builds a ValueAnimator that stores each frame's
 * value in progress and invalidates the drawable so draw runs again. pause and resume hold the
 * animation, using the platform calls on API 19 and later, and on older versions cancelling and
 * restarting at the saved play time. stopAnimator and recycle tear down the animator, and recycle
 * also releases the bitmap.
 */
package com.telbenex.launcher.live_wallpaper.effect;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;

public class AnimatedBitmapDrawable extends BitmapDrawable implements ValueAnimator.AnimatorUpdateListener {
    private ValueAnimator animator;
    protected float progress;
    protected int type;
    /**
     * Play time saved by pause on devices below KitKat, where ValueAnimator has no pause method;
     * resume seeks back to it.
     */
    private long pausedPlayTime;
    /**
     * Kept so the pre-KitKat resume path can reattach the caller's listener that pause removed.
     */
    private AnimatorListenerAdapter listener;

    protected Matrix matrix = new Matrix();

    public AnimatedBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
        setGravity(Gravity.CENTER);
    }

    public AnimatedBitmapDrawable(Resources resources, Bitmap bitmap, int type) {
        this(resources, bitmap);
        this.type = type;
    }

    public void start(AnimatorListenerAdapter listener, long duration) {
        // Drops any running animation first so that two animators never write progress at the same
        // time.
        stopAnimator();

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.addUpdateListener(this);

        this.listener = listener;
        animator.addListener(listener);
        animator.start();
    }

    /**
     * 暂停动画
     */
    public void pause() {
        if (animator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animator.pause();
            } else {
                pausedPlayTime = animator.getCurrentPlayTime();
                // Listeners are removed before cancel so that cancel does not deliver cancel and
                // end callbacks to the caller's listener as if the animation had finished.
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();
                animator.cancel();
            }
        }

    }

    /**
     * 继续执行动画
     */
    public void resume() {
        if (animator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animator.resume();
            } else {
                animator.addUpdateListener(this);
                animator.addListener(listener);
                // start rewinds the animator to the beginning, so the saved play time has to be
                // applied after it; with a 10000 ms duration paused at 4000 ms, progress picks up
                // again near 0.4.
                animator.start();
                animator.setCurrentPlayTime(pausedPlayTime);
            }
        }
    }

    protected void stopAnimator() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }

        // Cleared even when no animator existed, so pause and resume do nothing until the next
        // start.
        animator = null;
    }

    public void recycle() {
        stopAnimator();

        if (getBitmap() != null) {
            // A recycled bitmap can no longer be drawn, so this drawable must not be drawn after
            // recycle.
            getBitmap().recycle();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator was built with ofFloat(0, 1), so this is a Float between 0 and 1, which
        // subclasses read in draw.
        progress = (Float) valueAnimator.getAnimatedValue();
        invalidateSelf();
    }
}
