/*
 * Finger indicator for the guide. The whole view is centered on a touch point and faded in or out,
 * while its ripple child plays a short expanding pulse on demand.
 */
package com.telbenex.launcher.guide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telbenex.launcher.R;

class GuideIndicatorView extends FrameLayout {

    private ImageView ripple;
    private Animator animator;

    public GuideIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ripple = (ImageView) findViewById(R.id.ripple);
    }

    /**
     * Cancels any running pulse and resets the ripple to invisible and zero scale before starting
     * a new one, so rapid calls restart the pulse rather than stacking it.
     */
    void startRipple() {
        if (animator != null) {
            animator.cancel();
        }
        ripple.setAlpha(0f);
        ripple.setScaleX(0f);
        ripple.setScaleY(0f);
        animator = createRippleAnimator(ripple);
        animator.start();
    }

    void showAt(float x, float y) {
        moveTo(x, y);
        animate().alpha(1).start();
    }

    /**
     * Centers the view on the point, so with width 100, x 300 gives a translation of 250.
     * getWidth() / 2 is integer division.
     */
    void moveTo(float x, float y) {
        float dx = x - getWidth() / 2;
        float dy = y - getHeight() / 2;
        setTranslationX(dx);
        setTranslationY(dy);
    }

    void hide() {
        animate().alpha(0).start();
    }

    /**
     * Over 500 ms, alpha goes from 0 to 1 and back to 0 while both scales grow from 0 to 1.6, all
     * together.
     */
    private static Animator createRippleAnimator(View target) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0f, 1f, 0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0f, 1.6f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0f, 1.6f);
        set.playTogether(alpha, scaleX, scaleY);
        set.setDuration(500);
        return set;
    }
}
