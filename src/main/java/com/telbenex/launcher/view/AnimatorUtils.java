package com.telbenex.launcher.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

/**
 * The press feedback of the launcher's buttons: a pressed button shrinks a little and grows back when let go.
 */
public final class AnimatorUtils {
    private static final float PRESSED_SCALE = 0.9f;
    private static final long DURATION = 100;

    private AnimatorUtils() {
    }

    /** The animator that takes the view to its pressed (true) or normal size. */
    public static Animator createAnimator(View view, boolean pressed) {
        return scaleTo(view, pressed ? PRESSED_SCALE : 1f);
    }

    private static Animator scaleTo(View view, float scale) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, scale));
        set.setDuration(DURATION);
        return set;
    }

    /** The view shrinks to pressed while touched and goes back to normal; its clicks still work. */
    public static void pressScale(final View view, final float normal, final float pressed) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        scaleTo(v, pressed).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        scaleTo(v, normal).start();
                        break;
                }
                return false;
            }
        });
    }

    /** Turns the press feedback on or off. */
    public static void applyPressAnimation(View view, boolean enabled) {
        if (enabled) {
            pressScale(view, 1f, PRESSED_SCALE);
        } else if (view != null) {
            view.setOnTouchListener(null);
        }
    }

    public static void animate(View view, boolean enabled) {
        applyPressAnimation(view, enabled);
    }

    /** The press feedback of a visible (highlighted) button. */
    public static void animateVisible(View view, boolean enabled) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        applyPressAnimation(view, enabled);
    }
}
