/*
 * Plays a looping animated hint of a two-finger upward swipe and watches touches for that swipe.
 * After the first layout it builds one AnimatorSet of fades and a slide of the root layout, and
 * restarts it from its end listener until recycle() clears the field. onTouchEvent passes every
 * event to a GestureDetector first, whose callbacks set or clear ignoreTouch, and then checks for
 * the swipe. A finished swipe closes the guide through the launcher's controller, while a release
 * without one opens a confirmation dialog. The flags finishing and ignoreTouch hold off touch
 * handling while either outcome is pending, and swipes count only after setGuideEnabled(true).
 */
package com.telbenex.launcher.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewTreeObserver;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.gl.widget.GLRelativeLayout;
import com.cmcm.launcher.utils.ScreenUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.NavigatorHandler;
import com.telbenex.launcher.R;
import com.telbenex.launcher.util.ViewUtils;

public class HideappGuideGestureView extends GLRelativeLayout {
    private GLRelativeLayout rootLayout;

    private GLImageView gestureImage;
    private GLImageView tailOne;
    private GLImageView tailTwo;
    private GLImageView pointOne;
    private GLImageView pointTwo;

    private float maxTranslation; // 最大滑动距离

    private AnimatorSet animatorSet;

    /**
     * Y positions of pointers 0 and 1 when the current two-finger gesture began; they are valid
     * only while touchStarted is true.
     */
    private float startY1 = 0;
    private float startY2 = 0;
    private boolean touchStarted = false;
    /**
     * When true, onTouchEvent consumes events without checking them. The tap callbacks, closeGuide
     * and the dialog paths set it, and onDown clears it at the start of each new gesture.
     */
    private boolean ignoreTouch = false;
    /**
     * Set when a close or the dialog is triggered, so later events are consumed unchecked; only
     * closeGuide and the dialog's buttons and cancel listener clear it.
     */
    private boolean finishing = false;

    private NavigatorHandler.NavigatorCallback listener;

    private GestureDetector gestureDetector;

    /**
     * False by default, so until setGuideEnabled(true) is called every event is consumed without
     * starting a close or a dialog.
     */
    private boolean guideEnabled = false;

    /**
     * Built once by showDialog and reused on later calls; recycle dismisses it and drops the
     * reference.
     */
    CustomAlertDialog dialog;

    public HideappGuideGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(NavigatorHandler.NavigatorCallback listener) {
        this.listener = listener;
    }

    public void setGuideEnabled(boolean guideEnabled) {
        this.guideEnabled = guideEnabled;
    }

    /**
     * Clears animatorSet before cancelling because cancel fires onAnimationEnd, and that listener
     * restarts the set only while the field is non-null; in the other order the loop would start
     * again. It then detaches each drawable's callback and clears the images.
     */
    public void recycle() {
        AnimatorSet set = animatorSet;
        animatorSet = null;
        if (set != null && set.isRunning()) {
            set.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (gestureImage != null) {
            if (gestureImage.getDrawable() != null) {
                gestureImage.getDrawable().setCallback(null);
                gestureImage.setImageDrawable(null);
            }
            gestureImage.setImageBitmap(null);
        }

        if (tailOne != null) {
            if (tailOne.getDrawable() != null) {
                tailOne.getDrawable().setCallback(null);
                tailOne.setImageDrawable(null);
            }
            tailOne.setImageBitmap(null);
        }

        if (tailTwo != null) {
            if (tailTwo.getDrawable() != null) {
                tailTwo.getDrawable().setCallback(null);
                tailTwo.setImageDrawable(null);
            }
            tailTwo.setImageBitmap(null);
        }

        if (pointOne != null) {
            if (pointOne.getDrawable() != null) {
                pointOne.getDrawable().setCallback(null);
                pointOne.setImageDrawable(null);
            }
            pointOne.setImageBitmap(null);
        }

        if (pointTwo != null) {
            if (pointTwo.getDrawable() != null) {
                pointTwo.getDrawable().setCallback(null);
                pointTwo.setImageDrawable(null);
            }
            pointTwo.setImageBitmap(null);
        }
    }

    /**
     * true calls onShow and false calls onHide; with no listener set it does nothing.
     */
    public void notifyListener(boolean on) {
        if (listener != null) {
            if (on) {
                listener.onShow();
            } else {
                listener.onHide();
            }
        }
    }

    /**
     * Clears the recorded start points, so the next two-pointer MOVE records fresh ones. It leaves
     * finishing untouched.
     */
    public void resetTouchState() {
        startY1 = startY2 = 0;
        touchStarted = false;
        ignoreTouch = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        rootLayout = (GLRelativeLayout) findViewById(R.id.gesture_root);
        gestureImage = (GLImageView) findViewById(R.id.gesture_img_view);
        tailOne = (GLImageView) findViewById(R.id.gesture_tail_one);
        tailTwo = (GLImageView) findViewById(R.id.gesture_tail_two);
        pointOne = (GLImageView) findViewById(R.id.gesture_point_one);
        pointTwo = (GLImageView) findViewById(R.id.gesture_point_two);
        // Waits for layout because gestureImage.getTop() is only meaningful once layout has run.
        // The listener removes itself, so the animation is built and started only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new GLViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The smaller of the image's top and 250dp, e.g. density 3 with top 900px gives
                // min(900, 750) = 750px.
                maxTranslation = Math.min((float) gestureImage.getTop(), 250 * ScreenUtils.getDensity());
                buildAnimations();
                animatorSet.start();
                ViewUtils.removeOnGlobalLayoutListener(HideappGuideGestureView.this, this);
            }
        });

        gestureDetector = new GestureDetector(getContext(), new TapGestureListener());
    }

    /**
     * All eleven animators play together, and each one's own delay sets the timeline. The points
     * fade in over 0–400ms and the hand over 0–500ms. The tails fade in over 900–1200ms, while the
     * root slides up over 600–1500ms. The tails fade out over 1200–1800ms, and the points and hand
     * fade out over 1500–2000ms. The set itself waits 300ms first.
     */
    private void buildAnimations() {
        int duration1 = 400;
        ValueAnimator aa1 = createAlphaAnimator(pointOne, true, duration1, 0);
        ValueAnimator aa2 = createAlphaAnimator(pointTwo, true, duration1, 0);
        ValueAnimator aa3 = createAlphaAnimator(gestureImage, true, duration1 + 100, 0);
        int duration2 = 300;
        ValueAnimator aa4 = createAlphaAnimator(tailOne, true, duration2, 900);
        ValueAnimator aa5 = createAlphaAnimator(tailTwo, true, duration2, 900);

        ValueAnimator ta1 = createTranslateAnimator(rootLayout, 900, 600);

        ValueAnimator aa6 = createAlphaAnimator(tailOne, false, 600, 1200);
        ValueAnimator aa7 = createAlphaAnimator(tailTwo, false, 600, 1200);

        ValueAnimator aa8 = createAlphaAnimator(pointOne, false, duration1 + 100, 1500);
        ValueAnimator aa9 = createAlphaAnimator(pointTwo, false, duration1 + 100, 1500);
        ValueAnimator aa10 = createAlphaAnimator(gestureImage, false, duration1 + 100, 1500);

        animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(300);
        animatorSet.playTogether(aa1, aa2, aa3, aa4, aa5, ta1, aa6, aa7, aa8, aa9, aa10);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                resetViews();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (animatorSet != null) {
                    animatorSet.start();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed before the early returns so that onDown clears ignoreTouch, and tap and long-press
        // detection run, even while touches are being ignored.
        gestureDetector.onTouchEvent(event);
        if (finishing || !guideEnabled) {
            return true;
        }
        if (ignoreTouch) {
            return true;
        }

        // Masking removes the pointer-index bits, so actions from second pointers compare against
        // the plain constants.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        int pointCount = event.getPointerCount();
        boolean done = false;

        // ACTION_DOWN always carries one pointer, so for two fingers the start points are normally
        // recorded by the first two-pointer MOVE branch.
        if (pointCount == 2) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startY1 = event.getY(0);
                    startY2 = event.getY(1);
                    touchStarted = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!touchStarted) {
                        startY1 = event.getY(0);
                        startY2 = event.getY(1);
                        touchStarted = true;
                    } else {
                        // Negative deltas mean upward movement in pixels. For example, starts of
                        // 1200 and 1180 moving to 1100 and 1090 give -100 and -90, both beyond 80,
                        // so the swipe is done. If one finger rises only 50px, it does not count.
                        float messureY1 = event.getY(0) - startY1;
                        float messureY2 = event.getY(1) - startY2;
                        if (messureY1 < 0 && messureY2 < 0) {
                            if (-messureY1 > 80 && -messureY2 > 80) {
                                done = true;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // A lift or cancel with no finished swipe opens the dialog. A quick tap or a long press
        // has already set ignoreTouch in the detector and returned above, so only other gestures
        // reach this. Lifting one of two fingers is ACTION_POINTER_UP and does not match.
        if ((action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL)
                && !done) {
            resetTouchState();
            finishing = true;
            showDialog();
        }

        if (done) {
            resetTouchState();
            finishing = true;
            closeGuide();
        }
        return true;
    }

    /**
     * Reports the close to the controller with false and refreshes the launcher when all apps are
     * visible. It then calls listener.onShow and logs a behaviour event. Setting ignoreTouch drops
     * the rest of this gesture, and clearing finishing lets the next gesture be checked.
     */
    private void closeGuide() {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null && launcher.getHideAppGuideController() != null) {
            launcher.getHideAppGuideController().onGuideClosed(false);
            if (!launcher.isDestroyed() && launcher.isAllAppsVisible()) {
                launcher.refresh();
            }
        }

        if (listener != null) {
            listener.onShow();
        }

        UserBehaviorIpcManager.getInstance().report(false,
                "launcher_hide_guide_close", "value", "3");

        ignoreTouch = true;
        finishing = false;
    }

    /**
     * Does nothing if there is no launcher or it is destroyed. The dialog is built with the
     * launcher as its context.
     */
    private void showDialog() {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher == null || launcher.isDestroyed()) {
            return;
        }
        if (dialog == null) {
            dialog = new CustomAlertDialog.Builder(launcher).setMessage(R.string.hideapp_guide_navigator_message)
                    .setNegativeButton(R.string.hideapp_guide_navigator_btn_cacel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Negative button: reports the close to the controller with true and
                            // calls listener.onHide, unlike the swipe path.
                            Launcher launcher = LauncherHolder.getInstance().getLauncher();
                            if (launcher != null && launcher.getHideAppGuideController() != null) {
                                launcher.getHideAppGuideController().onGuideClosed(true);
                            }
                            if (listener != null) {
                                listener.onHide();
                            }
                            ignoreTouch = true;
                            finishing = false;
                            dialogInterface.dismiss();
                        }
                    }).setPositiveButton(R.string.hideapp_guide_navigator_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            ignoreTouch = true;
                            finishing = false;
                        }
                    }).create();
            // A cancel, such as a back press or outside touch, only restores the flags, just as
            // the positive button does.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    ignoreTouch = true;
                    finishing = false;
                }
            });
        }
        dialog.showDialog(true);
    }

    /**
     * ascending fades 0 to 1, otherwise 1 to 0. Each frame writes the value straight to the view's
     * alpha.
     */
    private ValueAnimator createAlphaAnimator(final GLView view, boolean ascending, long duration, long delay) {
        ValueAnimator animator = ValueAnimator.ofFloat(ascending ? 0f : 1f, ascending ? 1f : 0f);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Makes the view visible when its animator starts, so a hidden view can take part.
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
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
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float alpha = (Float) animation.getAnimatedValue();
                view.setAlpha(alpha);
            }
        });

        return animator;
    }

    /**
     * Slides the view from 0 up to minus a third of the screen height, e.g. 0 to -640px on a
     * 1920px screen, writing translationY each frame.
     */
    private ValueAnimator createTranslateAnimator(final GLView view, long duration, long delay) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, -ScreenUtils.getScreenHeight() / 3);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float yValue = (Float) animation.getAnimatedValue();
                view.setTranslationY(yValue);
            }
        });

        return animator;
    }

    private void resetViews() {
        if (rootLayout != null) {
            rootLayout.setTranslationY(0);
        }

        if (pointOne != null) {
            pointOne.setAlpha(0f);
        }
        if (pointTwo != null) {
            pointTwo.setAlpha(0f);
        }
        if (tailOne != null) {
            tailOne.setAlpha(0f);
        }
        if (tailTwo != null) {
            tailTwo.setAlpha(0f);
        }
        if (gestureImage != null) {
            gestureImage.setAlpha(0f);
        }
    }

    /**
     * onDown clears ignoreTouch at each new gesture. Taps, double taps and long presses set it, so
     * those gestures neither open the dialog nor count toward the swipe.
     */
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            ignoreTouch = true;
            return true;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            ignoreTouch = false;
            return super.onDown(motionEvent);
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            ignoreTouch = true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            ignoreTouch = true;
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            ignoreTouch = true;
            return true;
        }
    }
}
