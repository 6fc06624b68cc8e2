/*
 * Slides a set of GLViews together by their own width or height. addView queues a view with a
 * direction and reverse flag, and start runs one 0-to-1 ValueAnimator whose updates call
 * applyProgress on every queued view. cancel stops the animator and puts every view back at zero
 * translation. Queued views stay in the list after an animation ends, because only cancel clears
 * it, so a later start replays them too. One instance is shared through getInstance.
 */
package com.telbenex.launcher.effect;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.cmcm.gl.view.GLView;

import java.util.ArrayList;
import java.util.List;

public class SlideAnimator implements ValueAnimator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * Entries are never removed one by one; restoreViews empties the whole list at once.
     */
    private List<AnimEntry> entries = new ArrayList<AnimEntry>();
    private ValueAnimator animator = null;
    private int duration = 380;
    private static SlideAnimator instance;
    private int index = -1;

    public synchronized static SlideAnimator getInstance(){
        if (instance == null) {
            instance = new SlideAnimator();
        }

        return instance;
    }

    private void createAnimator() {
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(this);
        animator.addListener(this);
    }

    // direction: 0 slides left, 1 slides right, 2 slides up, 3 slides down
    private void applyProgress(float progress) {
        if (entries.size() <= 0) {
            return;
        }
        for (AnimEntry entry : entries) {
            if (entry == null || entry.view == null) {
                continue;
            }
            // Example for direction 0, width 200 and progress 0.25: a plain entry moves to -50,
            // sliding out toward -200, while a reverse entry sits at -150 and comes in toward 0.
            // Direction values other than 0 to 3 leave the view untouched.
            if (entry.direction == 3) {
                if (entry.reverse) {
                    entry.view.setTranslationY(entry.view.getHeight() * (1 - progress));
                } else {
                    entry.view.setTranslationY(entry.view.getHeight() * progress);
                }
            } else if (entry.direction == 2) {
                if (entry.reverse) {
                    entry.view.setTranslationY(-entry.view.getHeight() * (1 - progress));
                } else {
                    entry.view.setTranslationY(-entry.view.getHeight() * progress);
                }
            } else if (entry.direction == 0) {
                if (entry.reverse) {
                    entry.view.setTranslationX(-entry.view.getWidth() * (1 - progress));
                } else {
                    entry.view.setTranslationX(-entry.view.getWidth() * progress);
                }
            } else if (entry.direction == 1) {
                if (entry.reverse) {
                    entry.view.setTranslationX(entry.view.getWidth() * (1 - progress));
                } else {
                    entry.view.setTranslationX(entry.view.getWidth() * progress);
                }
            }
        }
    }

    public void addView(GLView view, int direction, boolean reverse) {
        // Null views are dropped here, yet applyProgress and restoreViews still skip null views.
        if (view != null) {
            entries.add(new AnimEntry(view, direction, reverse));
        }
    }

    private void restoreViews() {
        for (AnimEntry entry : entries) {
            if (entry == null || entry.view == null) {
                continue;
            }

            // Only non-zero translations are reset.
            if (entry.view.getTranslationX() != 0) {
                entry.view.setTranslationX(0.0f);
            }
            if (entry.view.getTranslationY() != 0) {
                entry.view.setTranslationY(0.0f);
            }
        }
        entries.clear();
    }

    public void start() {
        if (entries.size() <= 0) {
            return;
        }

        // The animator is reused across starts and rebuilt only after cancel has dropped it; the
        // duration is set again on every start.
        if (animator == null) {
            createAnimator();
        }

        animator.setDuration(duration);
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            // Setting the animator to null makes the next start build a fresh one with both
            // listeners attached.
            animator.cancel();
            animator = null;
        }
        restoreViews();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        // The value is a Float because the animator was made with ofFloat.
        float progress = ((Float) anim.getAnimatedValue()).floatValue();
        applyProgress(progress);
    }

    static class AnimEntry {

        public GLView view;
        int direction;
        boolean reverse;

        public AnimEntry(GLView view, int direction, boolean reverse) {
            this.view = view;
            this.direction = direction;
            this.reverse = reverse;
        }
    }
}
