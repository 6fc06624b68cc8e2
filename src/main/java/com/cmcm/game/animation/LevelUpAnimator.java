/*
 * Plays a timed level-up sequence on a character panel found under a root view, and separately
 * slides and fades a single view. playLevelUp builds one AnimatorSet that scales the panel up,
 * runs eight paired x/y stages, then scales the panel back down. Listeners on each stage's x
 * animator drive the progress bar, the level text and the level-up icon. The stage durations add
 * up to 3200 ms. The set field is the only shared state, and it is what isAnimating checks.
 */
package com.cmcm.game.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcm.game.R;

public class LevelUpAnimator {

    /**
     * Replaced on every playLevelUp call. isAnimating reflects only the latest set, not the short
     * animators started from listeners or by playSlide.
     */
    AnimatorSet set;

    /**
     * Starts with an empty set so isAnimating returns false before the first playLevelUp.
     */
    public LevelUpAnimator() {
        set = new AnimatorSet();
    }

    public boolean isAnimating() {
        return set.isRunning();
    }

    /**
     * view must contain all five ids or the casts and calls below fail. level is the new level,
     * and exp is the value the bar refills to at the end.
     */
    public void playLevelUp(View view, final int level, final int exp) {
        View characterInformationLayout = view.findViewById(R.id.character_information_layout);

        final ImageView levelIcon = (ImageView) view.findViewById(R.id.imageView_level);
        final ImageView levelUpIcon = (ImageView) view.findViewById(R.id.imageView_levelup);
        final TextView levelTextView = (TextView) view.findViewById(R.id.textView_level);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar_experience);

        // Shows the previous level first. For level 5 the text reads 4 until step6 starts and
        // switches it to 5.
        levelTextView.setText(String.valueOf(level - 1));

        // A pivot at the top-left keeps that corner fixed, so the panel grows right and down.
        characterInformationLayout.setPivotX(0);
        characterInformationLayout.setPivotY(0);
        // scaleDown runs this same factor back to 1, and step6 reuses it for the text.
        final ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(characterInformationLayout, "scaleX", 1f, 1.42857f);
        final ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(characterInformationLayout, "scaleY", 1f, 1.42857f);
        scaleUpX.setDuration(300);
        scaleUpY.setDuration(300);

        // Each step moves x and y from 0 to 0, which pins the panel at the origin. Only the step's
        // duration and listeners matter. Timeline: scale-up 0–300 ms, step2 to 600, step3 to 1300,
        // step4 to 1500, step5 to 1900, step6 to 2400, step7 to 2500, step8 to 2800, step9 to
        // 2900, scale-down to 3200.
        final ObjectAnimator step2X = ObjectAnimator.ofFloat(characterInformationLayout, "x", 0, 0);
        final ObjectAnimator step2Y = ObjectAnimator.ofFloat(characterInformationLayout, "y", 0, 0);
        step2X.setDuration(300);
        step2Y.setDuration(300);

        final ObjectAnimator step3X = ObjectAnimator.ofFloat(characterInformationLayout, "x", 0, 0);
        final ObjectAnimator step3Y = ObjectAnimator.ofFloat(characterInformationLayout, "y", 0, 0);
        step3X.setDuration(700);
        step3Y.setDuration(700);

        final ObjectAnimator step4X = ObjectAnimator.ofFloat(characterInformationLayout, "x", 0, 0);
        final ObjectAnimator step4Y = ObjectAnimator.ofFloat(characterInformationLayout, "y", 0, 0);
        step4X.setDuration(200);
        step4Y.setDuration(200);

        final ObjectAnimator step5X = ObjectAnimator.ofFloat(characterInformationLayout, "x", 0, 0);
        final ObjectAnimator step5Y = ObjectAnimator.ofFloat(characterInformationLayout, "y", 0, 0);
        step5X.setDuration(400);
        step5Y.setDuration(400);

        final ObjectAnimator step6X = ObjectAnimator.ofFloat(characterInformationLayout, "x", 0, 0);
        final ObjectAnimator step6Y = ObjectAnimator.ofFloat(characterInformationLayout, "y", 0, 0);
        step6X.setDuration(500);
        step6Y.setDuration(500);

        final ObjectAnimator step7X = ObjectAnimator.ofFloat(characterInformationLayout, "x", 0, 0);
        final ObjectAnimator step7Y = ObjectAnimator.ofFloat(characterInformationLayout, "y", 0, 0);
        step7X.setDuration(100);
        step7Y.setDuration(100);

        final ObjectAnimator step8X = ObjectAnimator.ofFloat(characterInformationLayout, "x", 0, 0);
        final ObjectAnimator step8Y = ObjectAnimator.ofFloat(characterInformationLayout, "y", 0, 0);
        step8X.setDuration(300);
        step8Y.setDuration(300);

        final ObjectAnimator step9X = ObjectAnimator.ofFloat(characterInformationLayout, "x", 0, 0);
        final ObjectAnimator step9Y = ObjectAnimator.ofFloat(characterInformationLayout, "y", 0, 0);
        step9X.setDuration(100);
        step9Y.setDuration(100);

        final ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(characterInformationLayout, "scaleX", 1.42857f, 1f);
        final ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(characterInformationLayout, "scaleY", 1.42857f, 1f);
        scaleDownX.setDuration(300);
        scaleDownY.setDuration(300);

        // The field is replaced before starting so isAnimating tracks this run. Each stage is
        // chained after the previous x animator, and each y animator runs with its x partner.
        set = new AnimatorSet();
        set.play(scaleUpX).with(scaleUpY);
        set.play(step2X).with(step2Y).after(scaleUpX);
        set.play(step3X).with(step3Y).after(step2X);
        set.play(step4X).with(step4Y).after(step3X);
        set.play(step5X).with(step5Y).after(step4X);
        set.play(step6X).with(step6Y).after(step5X);
        set.play(step7X).with(step7Y).after(step6X);
        set.play(step8X).with(step8Y).after(step7X);
        set.play(step9X).with(step9Y).after(step8X);

        set.play(scaleDownX).with(scaleDownY).after(step9X);
        // The listeners are added after start. They still fire, because every step they watch
        // begins only after the 300 ms scale-up.
        set.start();

        step2X.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Jumps the bar to 70 when step2 starts, and the update listener then fills it to
                // 100. At fraction 0.5 the bar shows 85.
                progressBar.setProgress(70);
            }

        });


        step2X.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setProgress((int) (70 + 30 * animation.getAnimatedFraction()));
            }
        });


        step3X.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Sweeps the secondary progress from 0 to 100 over the 700 ms step, and the end
                // listener clears it to 0.
                progressBar.setSecondaryProgress((int) (100 * animation.getAnimatedFraction()));
            }
        });

        step3X.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressBar.setSecondaryProgress(0);
            }
        });

        step4X.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Makes the icon visible before its 200 ms fade-in, which matches step4's length.
                levelUpIcon.setVisibility(View.VISIBLE);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(levelUpIcon, "alpha", 0, 1f);
                objectAnimator.setDuration(200);
                objectAnimator.start();
            }
        });

        step5X.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Fades the old level out over step5's 400 ms, so the text is invisible when step6
                // swaps it.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(levelTextView, "alpha", 1f, 0);
                objectAnimator.setDuration(400);
                objectAnimator.start();
            }
        });

        step6X.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Sets the new level while alpha is 0. It then shrinks the text from the enlarged
                // factor to 1 while fading it in, all over step6's 500 ms.
                levelTextView.setText(String.valueOf(level));
                ObjectAnimator textScaleX = ObjectAnimator.ofFloat(levelTextView, "scaleX", 1.42857f, 1f);
                ObjectAnimator textScaleY = ObjectAnimator.ofFloat(levelTextView, "scaleY", 1.42857f, 1f);
                textScaleX.setDuration(500);
                textScaleY.setDuration(500);

                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(levelTextView, "alpha", 0, 1f);
                objectAnimator.setDuration(500);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(textScaleX).with(textScaleY).with(objectAnimator);
                animatorSet.start();
            }
        });

        step7X.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                progressBar.setProgress(0);
            }
        });

        step8X.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Fills the bar from 0 toward exp, truncated to an int. With exp 40 at fraction
                // 0.5, the bar shows 20.
                progressBar.setProgress((int) (exp * animation.getAnimatedFraction()));
            }
        });

        step9X.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Fades the icon out over step9's 100 ms. scaleDown then hides it with INVISIBLE,
                // so it keeps its layout space.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(levelUpIcon, "alpha", 1f, 0);
                objectAnimator.setDuration(100);
                objectAnimator.start();
            }
        });

        scaleDownX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                levelUpIcon.setVisibility(View.INVISIBLE);
            }
        });

    }


    public void playSlide(View picView, float offxStart, float offxEnd, float offYStart, float offYEnd, long delay) {


        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator moveX = ObjectAnimator.ofFloat(picView, "translationX", offxStart, offxEnd);
        moveX.setDuration(400);

        // Keeps alpha at 1 during the move, so a view left at 0 by an earlier slide shows again.
        // With no duration set, it uses the 300 ms default and ends before fadeOut begins.
        ObjectAnimator holdAlpha = ObjectAnimator.ofFloat(picView, "alpha", 1, 1);

        ObjectAnimator moveY = ObjectAnimator.ofFloat(picView, "translationY", offYStart, offYEnd);
        moveY.setDuration(400);

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(picView, "alpha", 1, 0);
        fadeOut.setDuration(150);


        animatorSet.play(moveX).with(moveY).with(holdAlpha);
        // fadeOut starts when moveX ends. With a delay of 100, it runs from 500 to 650 ms and
        // leaves the view translated and at alpha 0.
        animatorSet.play(fadeOut).after(moveX);

        animatorSet.setStartDelay(delay);


        animatorSet.start();

    }
}
