package com.cmcm.game.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Entry animations of the game's panels.
 */
public class AnimationHelper {

    /** Slides the view up into place while it fades in. */
    public static void animateIn(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", view.getHeight() / 4f, 0f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
        set.setDuration(300);
        set.start();
    }

    /** Grows the view from half size with a small overshoot. */
    public static void playPopIn(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f));
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(300);
        set.start();
    }

    /** Pops the view in while it fades in. */
    public static void playShowAnimation(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
        set.setDuration(300);
        set.start();
    }
}
