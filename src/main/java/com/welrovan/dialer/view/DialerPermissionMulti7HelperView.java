/*
 * Plays the same looping two-stage hint as DialerPermissionHelperView, but over seven toggles. The
 * first stage does not scroll the list; it moves the finger toward rippleView by an offset
 * measured from the laid-out views, then fades in the highlight. showLastPage cross-fades to
 * lastView, moves the finger to the first toggle and steps it down one topPanel height per toggle.
 * Each toggle switches before the next step, and the last one fades the finger out. The end of
 * each set starts the other stage, and stopCycling ends the loop at the next playCycle.
 */
package com.welrovan.dialer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.guide.permission.GuidePageListener;
import com.welrovan.dialer.widget.RippleView;
import com.welrovan.dialer.widget.ToggleView;

public class DialerPermissionMulti7HelperView extends RelativeLayout {
    private float density;

    private RippleView rippleView;
    private ImageView fingerImage;

    private ToggleView firstToggle;
    private ToggleView secondToggle;
    private ToggleView thirdToggle;
    private ToggleView fourthToggle;
    private ToggleView fifthToggle;
    private ToggleView sixthToggle;
    private ToggleView seventhToggle;
    private ScrollView scrollView;
    private DialerPermissionMulti7LastView lastView;
    /**
     * Set to 1 by playCycle(true) and raised by one on each automatic repeat.
     */
    private int cycleCount;
    /**
     * Its height sets how far the finger moves between toggles.
     */
    private View topPanel;
    private GuidePageListener guidePageListener;
    /**
     * Read only at the top of playCycle; nothing here clears it.
     */
    boolean stopped;

    public DialerPermissionMulti7HelperView(Context context) {
        super(context);
        initViews(context);
    }

    public DialerPermissionMulti7HelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DialerPermissionMulti7HelperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Every constructor calls this, and every other method uses the fields it sets.
     */
    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.dialer_layout_permission_anim_multi_7,this,true);
        scrollView = findViewById(R.id.scrollView);
        scrollView.requestDisallowInterceptTouchEvent(true);
        // Consumes every touch, so the user cannot scroll the list; the parent is also asked not
        // to intercept.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
        rippleView = findViewById(R.id.ripple);
        fingerImage = findViewById(R.id.finger);
        lastView = findViewById(R.id.lastView);

        firstToggle = findViewById(R.id.toggleView);
        secondToggle = findViewById(R.id.toggleView2);
        thirdToggle =  findViewById(R.id.toggleView3);
        fourthToggle =  findViewById(R.id.toggleView4);
        fifthToggle = findViewById(R.id.toggleView5);
        sixthToggle = findViewById(R.id.toggleView6);
        seventhToggle = findViewById(R.id.toggleView7);
        topPanel = findViewById(R.id.topPanel);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        density = displayMetrics.density;
    }

    public void setOnGuidePageChangeListener(GuidePageListener listener) {
        guidePageListener = listener;
    }

    /**
     * The offsets below are read from view positions when this runs, so they follow the current
     * layout.
     */
    public void playCycle(boolean resetCount) {
        // The loop stops here once stopCycling has run.
        if (stopped) { return; }

        if (resetCount) {
            cycleCount = 1;
        }
        else {
            ++cycleCount;
        }

        if (guidePageListener != null) {
            guidePageListener.onFirstPage();
        }

        //fade in the finger and scroll
        ValueAnimator fadeIn = ValueAnimator.ofFloat(0,1);
        // Restores the alphas that the previous cycle left at 0.
        fadeIn.setDuration(400);
        fadeIn.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float coef = (Float)animation.getAnimatedValue();
                fingerImage.setAlpha(coef);
                scrollView.setAlpha(coef);
            }
        });

        //move finger to the ripple
        final float fingerToRipple = fingerImage.getTop() - rippleView.getTop() - 10 * density;
        final float fingerToRippleX = 60 * density;
        ValueAnimator scrollTwitter = ValueAnimator.ofFloat(0,1);
        scrollTwitter.setDuration(500);
        scrollTwitter.setInterpolator(new DecelerateInterpolator());
        scrollTwitter.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float coef = animation.getAnimatedFraction();
                fingerImage.setTranslationY(-fingerToRipple * coef);
                fingerImage.setTranslationX(-fingerToRippleX * coef);
            }
        });

        //turn on hi-light
        ValueAnimator fadeInHL = ValueAnimator.ofInt(0,255);
        // Highlight alpha goes 0 to 255 in 250 ms and is enabled at the start. fadeOutFinger in
        // showLastPage disables it.
        fadeInHL.setDuration(250);
        fadeInHL.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer)animation.getAnimatedValue();
                rippleView.setHlAlpha(alpha);
            }
        });
        fadeInHL.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                rippleView.setHighlightEnabled(true);
            }
        });

        // 400 + 500 + 250 = 1150 ms, then showLastPage, which runs even if stopped was set in the
        // meantime.
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(fadeIn,scrollTwitter,fadeInHL);
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                showLastPage();
            }
        });
        set.start();
    }

    public int getCycleTimes() {
        return cycleCount;
    }

    /**
     * Notifies onSecondPage, then builds and starts the seven-toggle sequence.
     */
    public void showLastPage() {
        if (guidePageListener != null) {
            guidePageListener.onSecondPage();
        }

        // lastView is reset and raised before the finger, so the finger draws on top of it.
        lastView.setVisibility(VISIBLE);
        lastView.bringToFront();
        lastView.resetToggles();
        fingerImage.bringToFront();
        rippleView.setRippleEnabled(true);

        //fade out scroll view, fade in last page
        ValueAnimator fadeOutFinger = ValueAnimator.ofFloat(0,1);
        // Cross-fades lastView in and the list out over 400 ms, passing the same fraction to
        // rippleView.
        fadeOutFinger.setDuration(400);
        fadeOutFinger.setInterpolator(new AccelerateInterpolator());
        fadeOutFinger.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float coef = (Float)animation.getAnimatedValue();
                lastView.setAlpha(coef);
                rippleView.setFraction(coef);
                scrollView.setAlpha(1 - coef);
            }
        });
        fadeOutFinger.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                rippleView.setHighlightEnabled(false);
            }
        });

        //move finger to first toggle
        final float fingerLastStartX = -60 * density;
        // The finger's current Y translation, which is where the first stage left it. X starts at
        // -60 dp, the same X that stage ended on.
        final float fingerLastStartY = fingerImage.getTranslationY();
        final float fingerLastDeltaX = 60 * density;
        // Distance from the finger to the first toggle's parent, less 10 dp. getY includes the
        // current translation, and the cast needs that parent to be a LinearLayout. The finger
        // moves up by this amount while X goes to 0.
        final float fingerLastDeltaY = fingerImage.getY() - ((LinearLayout)firstToggle.getParent()).getY() - 10 * density;
        ValueAnimator moveFingerToToggle = ValueAnimator.ofFloat(0,1);
        moveFingerToToggle.setDuration(400);
        moveFingerToToggle.setInterpolator(new DecelerateInterpolator(2));
        moveFingerToToggle.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float coef = animation.getAnimatedFraction();
                float x = fingerLastStartX + fingerLastDeltaX * coef;
                float y = fingerLastStartY - fingerLastDeltaY * coef;
                fingerImage.setTranslationX(x);
                fingerImage.setTranslationY(y);
            }
        });

        // The Y where moveFingerToToggle ends; each swipe starts one topPanel height lower than
        // the last.
        float start = fingerLastStartY - fingerLastDeltaY;
        float height = topPanel.getHeight();

        ValueAnimator firstToggleAnimation = createToggleAnimator(firstToggle);
        // For example, with start -300 and height 100, swipeAnim1 goes -300 to -200, and
        // swipeAnim6 goes 200 to 300.
        ValueAnimator swipeAnim1 = createTranslateAnimator(start, height);
        ValueAnimator secondToggleAnim = createToggleAnimator(secondToggle);
        ValueAnimator swipeAnim2 = createTranslateAnimator(start + height, height);
        ValueAnimator thirdToggleAnim = createToggleAnimator(thirdToggle);
        ValueAnimator swipeAnim3 = createTranslateAnimator(start + 2 * height, height);
        ValueAnimator fourthToggleAnim = createToggleAnimator(fourthToggle);
        ValueAnimator swipeAnim4 = createTranslateAnimator(start + 3 * height, height);
        ValueAnimator fifthToggleAnim = createToggleAnimator(fifthToggle);
        ValueAnimator swipeAnim5 = createTranslateAnimator(start + 4 * height, height);
        ValueAnimator sixthToggleAnim = createToggleAnimator(sixthToggle);
        ValueAnimator swipeAnim6 = createTranslateAnimator(start + 5 * height, height);

        // Switches the seventh toggle; the first six use createToggleAnimator.
        ValueAnimator fadeInLastToggle = getLastToggleViewAnim();

        // Fades lastView out over 500 ms after a 150 ms delay.
        ValueAnimator fadeOut = ObjectAnimator.ofFloat(lastView, "alpha", 1, 0);
        fadeOut.setDuration(500);
        fadeOut.setStartDelay(150);

        // 16 steps: 400 + 400 + 6 × (200 + 400) + 300 + 150 + 500 = 5350 ms. Then playCycle(false)
        // runs.
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(fadeOutFinger,moveFingerToToggle,
                firstToggleAnimation,swipeAnim1,
                secondToggleAnim,swipeAnim2,
                thirdToggleAnim,swipeAnim3,
                fourthToggleAnim,swipeAnim4,
                fifthToggleAnim,swipeAnim5,
                sixthToggleAnim,swipeAnim6,
                fadeInLastToggle,fadeOut);
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                playCycle(false);
            }
        });
        set.start();
    }

    /**
     * Cancels nothing; the current stages finish first.
     */
    public void stopCycling() {
        stopped = true;
    }

    /**
     * 200 ms: startAnimation at the start, setCoef with the fraction each frame, setHolding at the
     * end.
     */
    private ValueAnimator createToggleAnimator(final ToggleView toggleView) {
        ValueAnimator toggleAnimator = ValueAnimator.ofFloat(0, 1);
        toggleAnimator.setDuration(200);
        toggleAnimator.setInterpolator(new AccelerateInterpolator());
        toggleAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float coef = animation.getAnimatedFraction();
                toggleView.setCoef(coef);
            }
        });
        toggleAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                toggleView.startAnimation();
            }
            public void onAnimationEnd(Animator animation) {
                toggleView.setHolding();
            }
        });

        return toggleAnimator;
    }

    /**
     * Moves the finger from startY to startY + deltaY over 400 ms. Only Y changes, so X stays at
     * 0.
     */
    private ValueAnimator createTranslateAnimator(final float startY, final float deltaY) {
        ValueAnimator moveFingerToInputs = ValueAnimator.ofFloat(0,1);
        moveFingerToInputs.setDuration(400);
        moveFingerToInputs.setInterpolator(new DecelerateInterpolator(2));
        moveFingerToInputs.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float coef = animation.getAnimatedFraction();
                float y = startY + deltaY * coef;
                fingerImage.setTranslationY(y);
            }
        });

        return moveFingerToInputs;
    }

    /**
     * The finger fades from alpha 1 to 0 over 300 ms. At the end its translation and the list
     * scroll return to 0 for the next cycle.
     */
    private ValueAnimator getLastToggleViewAnim() {
        //turn on last toggle
        ValueAnimator fadeInSecondToggle = ValueAnimator.ofFloat(0, 1);
        fadeInSecondToggle.setDuration(300);
        fadeInSecondToggle.setInterpolator(new AccelerateInterpolator());
        fadeInSecondToggle.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float coef = animation.getAnimatedFraction();
                seventhToggle.setCoef(coef);
                fingerImage.setAlpha(1.0f - coef);
            }
        });
        fadeInSecondToggle.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                seventhToggle.startAnimation();
            }
            public void onAnimationEnd(Animator animation) {
                seventhToggle.setHolding();
                fingerImage.setTranslationX(0);
                fingerImage.setTranslationY(0);
                scrollView.scrollTo(0, 0);
            }
        });
        return fadeInSecondToggle;
    }
}
