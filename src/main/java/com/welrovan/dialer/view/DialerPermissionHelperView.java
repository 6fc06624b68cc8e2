/*
 * Plays a looping two-stage hint animation with a finger image over a list and two toggles.
 * playCycle fades in the finger and the list, scrolls the list by 100 dp while the finger moves
 * with it, and fades in a highlight on rippleView. When that set ends it calls showLastPage, which
 * cross-fades to lastView, moves the finger over the two toggles and switches each on, then fades
 * lastView out. The end of that set calls playCycle(false), so the two stages alternate until
 * stopCycling sets stopped. The listener hears onFirstPage and onSecondPage as each stage begins.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.guide.permission.GuidePageListener;
import com.welrovan.dialer.widget.RippleView;
import com.welrovan.dialer.widget.ToggleView;

public class DialerPermissionHelperView extends RelativeLayout {
    /**
     * Display density, set once in initViews; every dp offset below is multiplied by it to get
     * pixels.
     */
    private float density;

    private RippleView rippleView;
    private ImageView fingerImage;

    private ToggleView firstToggle;
    private ToggleView secondToggle;
    private ScrollView scrollView;
    private DialerPermissionLastView lastView;
    /**
     * Number of cycles played: set to 1 by playCycle(true) and raised by one on each automatic
     * repeat.
     */
    private int cycleCount;
    private GuidePageListener guidePageListener;
    /**
     * Read only at the top of playCycle, and nothing in this class sets it back to false.
     */
    boolean stopped;

    public DialerPermissionHelperView(Context context) {
        super(context);
        initViews(context);
    }

    public DialerPermissionHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DialerPermissionHelperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Every constructor calls this. It fills all view fields, so it must run before playCycle or
     * showLastPage touch them. Inflating with attachToRoot true puts the layout's children inside
     * this view, which lets findViewById find them.
     */
    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.dialer_layout_permission_anim,this,true);
        scrollView = findViewById(R.id.scrollView);
        scrollView.requestDisallowInterceptTouchEvent(true);
        // The listener returns true, so it consumes every touch and the user cannot scroll the
        // list; the list only moves through scrollTo in the animation. It also asks the parent not
        // to intercept the gesture.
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

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        density = displayMetrics.density;
    }

    public void setOnGuidePageChangeListener(GuidePageListener l) {
        guidePageListener = l;
    }

    /**
     * Builds and starts the first stage; true starts the count again at 1, false adds one to it.
     */
    public void playCycle(boolean resetCount) {
        // Once stopCycling has run, the chain started by showLastPage ends here.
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
        // Brings the finger and list back from alpha 0: the previous cycle left the list at 0 and
        // the finger faded out.
        fadeIn.setDuration(400);
        fadeIn.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast holds because ofFloat yields Float values; fadeInHL below yields
                // Integer values from ofInt.
                Float coef = (Float)animation.getAnimatedValue();
                fingerImage.setAlpha(coef);
                scrollView.setAlpha(coef);
            }
        });

        //scroll the list
        final float scrollPos = density * 100;
        // For example, with density 2 the list scrolls 0 to 200 px. The finger's translationY
        // follows at the negative value, so it stays over the same content.
        ValueAnimator scrollTwitter = ValueAnimator.ofFloat(0,scrollPos);
        scrollTwitter.setDuration(1000);
        scrollTwitter.setInterpolator(new DecelerateInterpolator());
        scrollTwitter.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float coef = (Float)animation.getAnimatedValue();
                // intValue truncates, so the scroll moves in whole pixels.
                scrollView.scrollTo(0, coef.intValue());
                fingerImage.setTranslationY(-coef); //move finger with screen
            }
        });

        //turn on hi-light
        ValueAnimator fadeInHL = ValueAnimator.ofInt(0,255);
        // Sets the highlight alpha from 0 to 255 over 250 ms.
        fadeInHL.setDuration(250);
        fadeInHL.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer)animation.getAnimatedValue();
                rippleView.setHlAlpha(alpha);
            }
        });
        // Turns the highlight on before the first alpha update. It stays on until fadeOutFinger
        // ends in showLastPage.
        fadeInHL.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                rippleView.setHighlightEnabled(true);
            }
        });

        //move the finger
        final float fingerStartX = -60 * density;
        // Y subtracts scrollPos, so at fraction 0 the finger sits at (0, -scrollPos), where the
        // scroll step left it. With density 2 it ends at (-120, 60 - 200 = -140) px.
        final float fingerStartY = 30 * density;
        ValueAnimator moveFingerToInputs = ValueAnimator.ofFloat(0,1);
        moveFingerToInputs.setDuration(1000);
        moveFingerToInputs.setInterpolator(new DecelerateInterpolator(2));
        moveFingerToInputs.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float coef = animation.getAnimatedFraction();
                float x = fingerStartX * coef;
                float y = fingerStartY * coef - scrollPos;
                fingerImage.setTranslationX(x);
                fingerImage.setTranslationY(y);
            }
        });

        // Four animators back to back: 400 + 1000 + 250 + 1000 = 2650 ms. showLastPage does not
        // check stopped, so the second stage still plays if stopCycling is called during this one.
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(fadeIn,scrollTwitter,fadeInHL,moveFingerToInputs);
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
     * Called at the end of the first stage; it notifies onSecondPage before any view changes.
     */
    public void showLastPage() {
        if (guidePageListener != null) {
            guidePageListener.onSecondPage();
        }

        // lastView is reset and raised first, then the finger is raised again so it draws above
        // lastView.
        lastView.setVisibility(VISIBLE);
        lastView.bringToFront();
        lastView.resetToggles();
        fingerImage.bringToFront();
        rippleView.setRippleEnabled(true);

        //fade out scroll view, fade in last page
        ValueAnimator fadeOutFinger = ValueAnimator.ofFloat(0,1);
        // Over 400 ms lastView alpha goes 0 to 1 while the list goes 1 to 0, and rippleView gets
        // the same fraction. The highlight turned on in playCycle is switched off when this ends.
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

        //move finger to toggle #1
        final float fingerLastStartX = -60 * density;
        // The finger starts at (-60 dp, -60 dp) and ends at (0, -75 dp); with density 2 that is
        // (-120, -120) to (0, -150) px.
        final float fingerLastStartY = -60 * density;
        final float fingerLastDeltaX = 60 * density;
        final float fingerLastDeltaY = -15 * density;
        ValueAnimator moveFingerToToggle = ValueAnimator.ofFloat(0,1);
        moveFingerToToggle.setDuration(800);
        moveFingerToToggle.setInterpolator(new DecelerateInterpolator(2));
        moveFingerToToggle.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float coef = animation.getAnimatedFraction();
                float x = fingerLastStartX + fingerLastDeltaX * coef;
                float y = fingerLastStartY + fingerLastDeltaY * coef;
                fingerImage.setTranslationX(x);
                fingerImage.setTranslationY(y);
            }
        });

        //turn on first toggle
        ValueAnimator fadeInFirstToggle = ValueAnimator.ofFloat(0, 1);
        // The toggle is started at the beginning, driven with the fraction 0 to 1 each frame, and
        // set to holding at the end.
        fadeInFirstToggle.setDuration(500);
        fadeInFirstToggle.setInterpolator(new AccelerateInterpolator());
        fadeInFirstToggle.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float coef = animation.getAnimatedFraction();
                firstToggle.setCoef(coef);
            }
        });
        fadeInFirstToggle.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                firstToggle.startAnimation();
            }
            public void onAnimationEnd(Animator animation) {
                firstToggle.setHolding();
            }
        });

        // Only Y changes: -50 dp to -15 dp, or -100 to -30 px at density 2. X stays at the 0 left
        // by moveFingerToToggle.
        final float fingerSwipeStartY = -50 * density;
        final float fingerSwipeDeltaY = 35 * density;
        ValueAnimator swipeFinger = ValueAnimator.ofFloat(0,1);
        swipeFinger.setDuration(1000);
        swipeFinger.setInterpolator(new DecelerateInterpolator(2));
        swipeFinger.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float coef = animation.getAnimatedFraction();
                float y = fingerSwipeStartY + fingerSwipeDeltaY * coef;
                fingerImage.setTranslationY(y);
            }
        });

        //turn on second toggle
        ValueAnimator fadeInSecondToggle = ValueAnimator.ofFloat(0, 1);
        // Switches the second toggle while the finger fades from alpha 1 to 0.
        fadeInSecondToggle.setDuration(500);
        fadeInSecondToggle.setInterpolator(new AccelerateInterpolator());
        fadeInSecondToggle.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float coef = animation.getAnimatedFraction();
                secondToggle.setCoef(coef);
                fingerImage.setAlpha(1.0f - coef);
            }
        });
        fadeInSecondToggle.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                secondToggle.startAnimation();
            }
            // Clears the finger's translation and the list scroll, so the next fadeIn and scroll
            // start from the origin.
            public void onAnimationEnd(Animator animation) {
                secondToggle.setHolding();
                fingerImage.setTranslationX(0);
                fingerImage.setTranslationY(0);
                scrollView.scrollTo(0, 0);
            }
        });

        // Waits 150 ms, then fades lastView from 1 to 0 over 500 ms through its alpha property.
        ValueAnimator fadeOut = ObjectAnimator.ofFloat(lastView, "alpha", 1, 0);
        fadeOut.setDuration(500);
        fadeOut.setStartDelay(150);

        // The six steps take 400 + 800 + 500 + 1000 + 500 + 150 + 500 = 3850 ms. Then
        // playCycle(false) raises the count, or returns at once if stopped.
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(fadeOutFinger,moveFingerToToggle,fadeInFirstToggle,swipeFinger,fadeInSecondToggle,
                fadeOut);
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                playCycle(false);
            }
        });
        set.start();
    }

    /**
     * Only sets the flag and cancels nothing: the running stage and any second stage after it
     * still finish, and the loop ends at the next playCycle.
     */
    public void stopCycling() {
        stopped = true;
    }
}
