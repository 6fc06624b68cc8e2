/*
 * Runs short property animations on Android views: a text label that rises and fades, and linear
 * layouts that fade in while sliding or fade out and then leave the layout. Each call builds and
 * starts its own ObjectAnimator, and no state is kept between calls.
 */
package com.cmcm.game.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AnimationUtils2 {

    public static void floatText(final TextView mFloatTxt, String text, final float startY, long mDuration) {
        mFloatTxt.setVisibility(View.VISIBLE);
        mFloatTxt.setText(text);
        // Keyframes are evenly spaced, so the label climbs to -150 px by mid-duration and drops
        // back to startY in the second half.
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", startY, -150, startY);
        // Alpha reaches 0 at mid-duration and holds there, so the drop back is invisible and the
        // view ends VISIBLE at alpha 0.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 0f);
        ObjectAnimator floatAnim = ObjectAnimator.ofPropertyValuesHolder(mFloatTxt, translationY, alpha);
        floatAnim.setDuration(mDuration);
        floatAnim.start();
    }

    public static void fadeSlideIn(final LinearLayout target, int startY, int endY, long mDuration) {
        target.setVisibility(View.VISIBLE);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", startY, endY);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1f);
        ObjectAnimator floatAnim = ObjectAnimator.ofPropertyValuesHolder(target, translationY, alpha);
        floatAnim.setDuration(mDuration);
        floatAnim.start();
    }

    public static void fadeOutAndHide(final LinearLayout target, long mDuration) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator floatAnim = ObjectAnimator.ofPropertyValuesHolder(target, alpha);
        floatAnim.setDuration(mDuration);
        floatAnim.start();
        floatAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // GONE rather than alpha 0 alone, so the hidden layout stops taking space;
                // fadeSlideIn sets it VISIBLE again.
                target.setVisibility(View.GONE);
            }
        });
    }

}
