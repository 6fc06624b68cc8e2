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

/**
 * Plays a fixed level-up sequence on a character panel, and slide-out effects on single views.
 */
public class LevelUpAnimator {

    /**
     * Replaced on every playLevelUp call. isAnimating reflects only the latest set, not the short
     * animators started from listeners or by playSlide.
     */
    AnimatorSet set;

    public LevelUpAnimator() {
        set = new AnimatorSet();
    }

    public boolean isAnimating() {
        return set.isRunning();
    }

    /**
     * The view must contain all five ids with these widget types, or a null or cast failure
     * follows. The sequence takes 3200 ms: 300+300+700+200+400+500+100+300+100+300.
     */
    public void playLevelUp(View view, final int level, final int exp) {
        View characterInformationLayout = view.findViewById(R.id.character_information_layout);

        final ImageView levelIcon = (ImageView) view.findViewById(R.id.imageView_level);
        final ImageView levelUpIcon = (ImageView) view.findViewById(R.id.imageView_levelup);
        final TextView levelTextView = (TextView) view.findViewById(R.id.textView_level);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar_experience);

        // Shows the previous level until step six swaps in the new one while the text is
        // invisible.
        levelTextView.setText(String.valueOf(level - 1));

        // Scaling from the top-left corner makes the panel grow right and down.
        characterInformationLayout.setPivotX(0);
        characterInformationLayout.setPivotY(0);
        // Scaled up here and back by the same factor in the last step, so it ends at 1.
        final ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(characterInformationLayout, "scaleX", 1f, 1.42857f);
        final ObjectAnimator objectAnimator11 = ObjectAnimator.ofFloat(characterInformationLayout, "scaleY", 1f, 1.42857f);
        objectAnimator1.setDuration(300);
        objectAnimator11.setDuration(300);

        // Each x/y pair below pins the panel at 0,0 and acts as a timed step; its listeners drive
        // the bar, icon and text.
        final ObjectAnimator objectAnimatoa2 = ObjectAnimator.ofFloat(characterInformationLayout, "x", 0, 0);
        final ObjectAnimator objectAnimator22 = ObjectAnimator.ofFloat(characterInformationLayout, "y", 0, 0);
        objectAnimatoa2.setDuration(300);
        objectAnimator22.setDuration(300);

        final ObjectAnimator objectAnimat3 = ObjectAnimator.ofFloat(characterInformationLayout, "x", 0, 0);
        final ObjectAnimator objectAnimator33 = ObjectAnimator.ofFloat(characterInformationLayout, "y", 0, 0);
        objectAnimat3.setDuration(700);
        objectAnimator33.setDuration(700);

        final ObjectAnimator objectAnimat4 = ObjectAnimator.ofFloat(characterInformationLayout, "x", 0, 0);
        final ObjectAnimator objectAnimator44 = ObjectAnimator.ofFloat(characterInformationLayout, "y", 0, 0);
        objectAnimat4.setDuration(200);
        objectAnimator44.setDuration(200);

        final ObjectAnimator objectAnimat5 = ObjectAnimator.ofFloat(characterInformationLayout, "x", 0, 0);
        final ObjectAnimator objectAnimator55 = ObjectAnimator.ofFloat(characterInformationLayout, "y", 0, 0);
        objectAnimat5.setDuration(400);
        objectAnimator55.setDuration(400);

        final ObjectAnimator objectAnimat6 = ObjectAnimator.ofFloat(characterInformationLayout, "x", 0, 0);
        final ObjectAnimator objectAnimator66 = ObjectAnimator.ofFloat(characterInformationLayout, "y", 0, 0);
        objectAnimat6.setDuration(500);
        objectAnimator66.setDuration(500);

        final ObjectAnimator objectAnimat7 = ObjectAnimator.ofFloat(characterInformationLayout, "x", 0, 0);
        final ObjectAnimator objectAnimator77 = ObjectAnimator.ofFloat(characterInformationLayout, "y", 0, 0);
        objectAnimat7.setDuration(100);
        objectAnimator77.setDuration(100);

        final ObjectAnimator objectAnimat8 = ObjectAnimator.ofFloat(characterInformationLayout, "x", 0, 0);
        final ObjectAnimator objectAnimator88 = ObjectAnimator.ofFloat(characterInformationLayout, "y", 0, 0);
        objectAnimat8.setDuration(300);
        objectAnimator88.setDuration(300);

        final ObjectAnimator objectAnimat9 = ObjectAnimator.ofFloat(characterInformationLayout, "x", 0, 0);
        final ObjectAnimator objectAnimator99 = ObjectAnimator.ofFloat(characterInformationLayout, "y", 0, 0);
        objectAnimat9.setDuration(100);
        objectAnimator99.setDuration(100);

        final ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(characterInformationLayout, "scaleX", 1.42857f, 1f);
        final ObjectAnimator objectAnimator22222 = ObjectAnimator.ofFloat(characterInformationLayout, "scaleY", 1.42857f, 1f);
        objectAnimator2.setDuration(300);
        objectAnimator22222.setDuration(300);

        // Each after() chains a step to the end of the previous one, so the steps run strictly one
        // after another.
        set = new AnimatorSet();
        set.play(objectAnimator1).with(objectAnimator11);
        set.play(objectAnimatoa2).with(objectAnimator22).after(objectAnimator1);
        set.play(objectAnimat3).with(objectAnimator33).after(objectAnimatoa2);
        set.play(objectAnimat4).with(objectAnimator44).after(objectAnimat3);
        set.play(objectAnimat5).with(objectAnimator55).after(objectAnimat4);
        set.play(objectAnimat6).with(objectAnimator66).after(objectAnimat5);
        set.play(objectAnimat7).with(objectAnimator77).after(objectAnimat6);
        set.play(objectAnimat8).with(objectAnimator88).after(objectAnimat7);
        set.play(objectAnimat9).with(objectAnimator99).after(objectAnimat8);

        set.play(objectAnimator2).with(objectAnimator22222).after(objectAnimat9);
        set.start();

        // Only the first scale step starts at once, so listeners attached after start() are in
        // place before their steps begin.
        objectAnimatoa2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Sets the start value so the bar does not show its old progress before the first
                // update.
                progressBar.setProgress(70);
            }

        });


        objectAnimatoa2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Fills from 70 to 100; at fraction 0.5 this gives 85.
                progressBar.setProgress((int) (70 + 30 * animation.getAnimatedFraction()));
            }
        });


        objectAnimat3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Sweeps the secondary bar from 0 to 100 over 700 ms; it is cleared when the step
                // ends.
                progressBar.setSecondaryProgress((int) (100 * animation.getAnimatedFraction()));
            }
        });

        objectAnimat3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressBar.setSecondaryProgress(0);
            }
        });

        objectAnimat4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible before fading in from alpha 0. The 200 ms fade matches this step's
                // length.
                levelUpIcon.setVisibility(View.VISIBLE);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(levelUpIcon, "alpha", 0, 1f);
                objectAnimator.setDuration(200);
                objectAnimator.start();
            }
        });

        objectAnimat5.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The 400 ms fade matches this step, so the text is invisible for the swap.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(levelTextView, "alpha", 1f, 0);
                objectAnimator.setDuration(400);
                objectAnimator.start();
            }
        });

        objectAnimat6.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The text changes while alpha is 0, then shrinks from 1.42857 to 1 while fading
                // in over 500 ms.
                levelTextView.setText(String.valueOf(level));
                ObjectAnimator objectAnimatorx1 = ObjectAnimator.ofFloat(levelTextView, "scaleX", 1.42857f, 1f);
                ObjectAnimator objectAnimatory1 = ObjectAnimator.ofFloat(levelTextView, "scaleY", 1.42857f, 1f);
                objectAnimatorx1.setDuration(500);
                objectAnimatory1.setDuration(500);

                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(levelTextView, "alpha", 0, 1f);
                objectAnimator.setDuration(500);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(objectAnimatorx1).with(objectAnimatory1).with(objectAnimator);
                animatorSet.start();
            }
        });

        objectAnimat7.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Empties the bar for the new level's experience.
                progressBar.setProgress(0);
            }
        });

        objectAnimat8.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Fills from 0 to exp; exp 40 at fraction 0.5 gives 20. ProgressBar clamps the
                // value to its max.
                progressBar.setProgress((int) (exp * animation.getAnimatedFraction()));
            }
        });

        objectAnimat9.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The fade matches this step's 100 ms, so the icon is transparent before it is
                // hidden.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(levelUpIcon, "alpha", 1f, 0);
                objectAnimator.setDuration(100);
                objectAnimator.start();
            }
        });

        objectAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Hidden so the icon stays gone after the sequence.
                levelUpIcon.setVisibility(View.INVISIBLE);
            }
        });

    }


    /**
     * Moves the view by the given translation over 400 ms, then fades it out over 150 ms. The
     * delay postpones the whole set.
     */
    public void playSlide(View picView, float offxStart, float offxEnd, float offYStart, float offYEnd, long delay) {


        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(picView, "translationX", offxStart, offxEnd);
        objectAnimator.setDuration(400);

        // Holds alpha at 1 during the move, undoing the fade-out from an earlier call on the same
        // view.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(picView, "alpha", 1, 1);

        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(picView, "translationY", offYStart, offYEnd);
        objectAnimator3.setDuration(400);

        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(picView, "alpha", 1, 0);
        objectAnimator4.setDuration(150);


        animatorSet.play(objectAnimator).with(objectAnimator3).with(objectAnimator2);
        // The fade begins only after the 400 ms translation ends.
        animatorSet.play(objectAnimator4).after(objectAnimator);

        animatorSet.setStartDelay(delay);


        animatorSet.start();

    }
}
