package com.telbenex.launcher.effect.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;

import com.cmcm.gl.view.GLView;
import com.telbenex.launcher.AnimatorFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * "gather" and "gather_rotation": the icons fly together to the middle of the grid and fade (or,
 * reversed, come out of it to their cells); with rotation they also turn once on the way.
 */
public class GatherEffect extends Effect {
    private GLView view;
    private AnimatorSet animatorSet;

    public GatherEffect(String name, boolean reverse, int rows, int columns) {
        super(name, reverse, rows, columns);
    }

    @Override
    public void start() {
        view = getTarget().view;
        if (view == null) {
            return;
        }
        // The middle of the grid, in cells from this cell, then in pixels of the view's size.
        float dx = ((getColumns() - 1) / 2f - getTarget().cellX) * view.getWidth();
        float dy = ((getRows() - 1) / 2f - getTarget().cellY) * view.getHeight();
        boolean reverse = isReverse();
        List<Animator> animators = new ArrayList<Animator>();
        animators.add(ObjectAnimator.ofFloat(view, "translationX", reverse ? dx : 0f, reverse ? 0f : dx));
        animators.add(ObjectAnimator.ofFloat(view, "translationY", reverse ? dy : 0f, reverse ? 0f : dy));
        animators.add(ObjectAnimator.ofFloat(view, "alpha", reverse ? 0f : 1f, reverse ? 1f : 0f));
        if ("gather_rotation".equals(getName())) {
            animators.add(ObjectAnimator.ofFloat(view, "rotation", reverse ? -360f : 0f, reverse ? 0f : 360f));
        }
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(getGroup().getDuration());
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(animators);
        AnimatorFactory.start(animatorSet, view);
    }

    @Override
    public void stop() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (view != null) {
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setRotation(0);
            view.setAlpha(1);
        }
    }
}
