/*
 * Plays an animated swipe-down search guide in the BaseNavigator container when the
 * SearchController reports onShowNavigator and the launcher allows it. The constructor registers
 * searchListener, and showWizard builds a WizardAnimator. The WizardAnimator inflates the layout,
 * arms pendingHide, hides the guide on any touch of the container, and waits for the first layout
 * pass before playing up to three loops of fades and a slide. detachListener unregisters from the
 * controller, stores that the guide was shown and clears pendingHide. hideWizard hides the
 * container, cancels the animation and detaches. release also drops the launcher, after which
 * detachListener does nothing.
 */
package com.telbenex.launcher.navigator;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewTreeObserver.OnGlobalLayoutListener;
import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.gl.widget.GLRelativeLayout;
import com.cmcm.gl.widget.GLTextView;
import com.cmcm.launcher.utils.DisplayUtils;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.business.sdk.search.views.SearchController;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.typeface.TypefaceManager;

/**
 * Launcher search guide wizard
 *
 */
public class SearchNavigator extends BaseNavigator {

    /**
     * Set to null by release; detachListener checks it before touching the controller or
     * preferences.
     */
    private Launcher launcher;
    /**
     * Armed when a wizard is built and cleared by detachListener, which runs at the first layout
     * pass, so runPendingHide acts only between inflation and that pass.
     */
    private Runnable pendingHide;

    private SearchController.SearchNavigatorListener searchListener = new SearchController.SearchNavigatorListener() {

        @Override
        public void onShowNavigator() {
            // The launcher decides whether the wizard may appear; otherwise the event is ignored.
            if (launcher.canShowSearchNavigator()) {
                showWizard();
            }
        }
    };

    /**
     * Replaced on every loop by playAnimations, so hideWizard always cancels the loop that is
     * currently playing.
     */
    private AnimatorSet wizardAnimator;

    public SearchNavigator(Launcher launcher, SearchController sc) {
        this.launcher = launcher;
        sc.setSearchNavigatorListener(searchListener);
    }

    public void release() {
        hideWizard();
        launcher = null;
    }

    public void runPendingHide() {
        if (pendingHide != null) {
            pendingHide.run();
        }
    }

    private void hideWizard() {
        if (getContainer() != null) {
            getContainer().setVisibility(View.GONE);
        }

        if (wizardAnimator != null) {
            // Cancelling sets the loop listener's canceled flag, which stops any further loops
            // from starting.
            wizardAnimator.cancel();
        }

        detachListener();
    }

    private void showWizard() {
        WizardAnimator wizard = new WizardAnimator();
        wizard.start();
    }

    /**
     * Both unregistering and storing the shown flag happen only while a launcher is held.
     */
    public void detachListener() {
        if (launcher != null) {
            SearchController sc = launcher.getSearchController();
            if (null != sc) {
                sc.setSearchNavigatorListener(null);
            }
            CommonPrefs.getInstance().setSearchNavigatorShown(true);
            pendingHide = null;
        }
    }

    class WizardAnimator {

        GLRelativeLayout rootView, wizardContainer;

        /**
         * Counts down once per loop that finishes uncancelled: 3, 2, 1, then 0 hides the hint.
         */
        private int remainingLoops = 3;

        GLImageView circleView, handView, tailView;
        GLTextView hintView;

        WizardAnimator() {
            rootView = (GLRelativeLayout) launcher.getGLLayoutInflater()
                    .inflate(R.layout.search_scroll_navigator_down, null);

            wizardContainer = (GLRelativeLayout) rootView
                    .findViewById(R.id.search_wizard_root);

            circleView = (GLImageView) rootView.findViewById(R.id.search_wizard_circle);
            handView = (GLImageView) rootView.findViewById(R.id.search_wizard_hand);
            tailView = (GLImageView) rootView.findViewById(R.id.search_wizard_tail);
            hintView = (GLTextView) rootView.findViewById(R.id.touch_hint);
            hintView.setTypeface(TypefaceManager.getInstance().getTypeface());

            pendingHide = new Runnable() {

                @Override
                public void run() {
                    hideWizard();
                }
            };

            GLFrameLayout fl = getContainer();
            // Any touch on the container hides the wizard; returning false leaves the event
            // unconsumed.
            fl.setOnTouchListener(new GLView.OnTouchListener() {

                @Override
                public boolean onTouch(GLView v, MotionEvent event) {
                    hideWizard();
                    return false;
                }
            });
            GLFrameLayout.LayoutParams lp = new GLFrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            fl.addView(rootView, lp);
        }

        /**
         * Animation waits for the first global layout of wizardContainer; the listener removes
         * itself, so this runs once.
         */
        void start() {
            OnGlobalLayoutListener layoutListener = new OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    playAnimations();
                    // Detaching right as the animation starts records the guide as shown and
                    // clears pendingHide.
                    detachListener();
                    wizardContainer.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }
            };

            wizardContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        /**
         * Per-loop timeline: circle fades in over 0–400 ms and hand over 0–600 ms; the slide runs
         * 600–1300; tail fades in 900–1300 and out 1300–1700; hand and circle fade out 1500–1800,
         * so one loop lasts 1800 ms.
         */
        private void playAnimations() {
            ValueAnimator animator1 = fadeAnimator(circleView, true, 400, 0);
            ValueAnimator animator2 = fadeAnimator(handView, true, 600, 0);
            ValueAnimator animator3 = fadeAnimator(tailView, true, 400, 900);
            ValueAnimator animator4 = slideAnimator(wizardContainer);
            ValueAnimator animator5 = fadeAnimator(tailView, false, 400, 1300);
            ValueAnimator animator6 = fadeAnimator(handView, false, 300, 1500);
            ValueAnimator animator7 = fadeAnimator(circleView, false, 300, 1500);
            wizardAnimator = new AnimatorSet();
            wizardAnimator.playTogether(animator1, animator2, animator3, animator4, animator5,
                    animator6, animator7);
            wizardAnimator.addListener(new AnimatorListener() {

                // Each loop has its own listener and flag; Android's AnimatorSet calls
                // onAnimationEnd after a cancel, and the flag makes that end return early.
                private boolean canceled;

                @Override
                public void onAnimationStart(Animator animation) {
                    hintView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (canceled) {
                        return;
                    }
                    remainingLoops--;
                    // Views go back to their start state before the next loop or after the last
                    // one.
                    resetViews();
                    if (remainingLoops > 0) {
                        playAnimations();
                    } else {
                        hintView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }
            });
            wizardAnimator.start();
        }

        private ValueAnimator fadeAnimator(final GLView target,
                final boolean fadeIn, long duration, long delay) {

            // Animates alpha from 0 to 1 when fading in and from 1 to 0 when fading out.
            ValueAnimator fadeAnimator = ValueAnimator.ofFloat(fadeIn ? 0f : 1f,
                    fadeIn ? 1f : 0f);
            fadeAnimator.setDuration(duration);
            fadeAnimator.addUpdateListener(new AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    target.setAlpha(value.floatValue());
                }
            });

            fadeAnimator.addListener(new AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // Only fade-ins change visibility; a fade-out leaves the view visible at alpha
                    // 0.
                    if (fadeIn) {
                        target.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            fadeAnimator.setStartDelay(delay);
            return fadeAnimator;
        }

        private ValueAnimator slideAnimator(final GLView target) {
            // Slides the target down from 0 to 225 dp converted to whole pixels, applied as
            // translationY.
            ValueAnimator slideAnimator = ValueAnimator.ofFloat(0.0f,
                    DisplayUtils.toPixelsInt(LauncherApplication.getInstance(), 225.0f));
            slideAnimator.addUpdateListener(new AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    target.setTranslationY(value.floatValue());
                }
            });
            slideAnimator.addListener(new AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    target.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            slideAnimator.setDuration(700);
            slideAnimator.setStartDelay(600);
            return slideAnimator;
        }

        /**
         * Clears the slide offset and the three images' alpha; the hint view's visibility is
         * handled by the loop listener.
         */
        private void resetViews() {
            if (wizardContainer != null) {
                wizardContainer.setTranslationY(0.0f);
            }

            if (handView != null) {
                handView.setAlpha(0.0f);
            }

            if (circleView != null) {
                circleView.setAlpha(0.0f);
            }

            if (tailView != null) {
                tailView.setAlpha(0.0f);
            }
        }
    }
}
