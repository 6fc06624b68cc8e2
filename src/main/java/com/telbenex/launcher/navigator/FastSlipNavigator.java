/*
 * Runs a one-time page-scroll guide over the launcher. show() checks that the workspace has at
 * least three pages, then fills an overlay container with a circle, a trail, a hand and a tip, all
 * centred on the page indicator. It waits for layout before startTutorial() plays the hand gesture
 * three times. After the first circle appearance, performFakeSwipe() feeds the workspace a
 * synthetic down and, 1779 ms later, either move events that follow the hand or a bare up. While
 * the overlay's touch listener is set, a press held 50 ms in the swipe zone, or a down during the
 * second or third run, ends the guide through cancel(), finish() and cleanup().
 */
package com.telbenex.launcher.navigator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewTreeObserver;
import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.gl.widget.GLTextView;
import com.cmcm.launcher.utils.ScreenUtils;
import com.engine.parser.lib.config.EngineConfig;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.DragSource;
import com.telbenex.launcher.ItemInfo;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.PageIndicator;
import com.telbenex.launcher.PopupManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.Workspace;
import com.telbenex.business.sdk.utils.DimenUtils;
import com.telbenex.launcher.typeface.TypefaceManager;

/**
 * Guide that shows a hand swiping over the page indicator and drives a simulated page scroll.
 */
public class FastSlipNavigator extends BaseNavigator implements Workspace.PageListener, PopupManager.Listener{
    /**
     * Cleared by detach(); the delayed runnables and update listeners check it for null before
     * calling the workspace.
     */
    private Launcher launcher;
    /**
     * Overlay returned by getContainer() in show(); it hosts every guide view and the touch
     * listener, and finish() hides it.
     */
    private GLFrameLayout container;
    private GLImageView circleImage;
    private GLImageView flowImage;
    private GLImageView handImage;
    /**
     * Page indicator bounds built from getLeft/getTop and its size by captureIndicatorBounds();
     * its centre anchors every view placement and every synthetic touch event.
     */
    private Rect indicatorRect;
    /**
     * Indicator bounds grown 20 dp sideways and 5 dp vertically, then widened to at least two
     * thirds of the screen; isInSwipeZone() tests raw touch coordinates against it.
     */
    private Rect swipeZone;
    /**
     * Dock bounds; a touch inside them never counts as in the swipe zone, even where they overlap
     * swipeZone.
     */
    private Rect excludedRect;

    /**
     * Bitmap widths read in show(); the move-right listener uses them to put the trail's pivot at
     * the circle's centre.
     */
    private int flowWidth;
    private int circleWidth;

    /**
     * mainAnimator plays the visual sequence three times; swipeAnimator drives the synthetic move
     * events of simulateSwipe().
     */
    private AnimatorSet mainAnimator;
    private AnimatorSet swipeAnimator;

    /**
     * Static, so every constructor call overwrites the values shared by all instances; they are
     * read from dimension resources.
     */
    private static float handXMoveDistance;
    private static float handYMoveDistance;
    private static float handYOffset;

    /**
     * pressPending is true from schedulePress() until PressTask runs or cancelPress() removes it.
     * pressed becomes true only in PressTask and is cleared by an up or by cancelPress(). Its
     * value is copied into the workspace's navigatorPressed before each synthetic up.
     */
    private boolean pressPending;
    private boolean pressed;
    private PressTask pressTask;
    /**
     * A DOWN copy of the latest overlay event if that event fell in the swipe zone, otherwise
     * null; restoreTouchListener() replays it.
     */
    private MotionEvent pendingEvent;
    /**
     * Set on the first performFakeSwipe() call so later calls return at once; only
     * captureIndicatorBounds() resets it.
     */
    private boolean swipeDone;
    /**
     * Set by PressTask and read by the delayed runnable in performFakeSwipe() to send an up
     * instead of a swipe.
     */
    private boolean longPressed;
    /**
     * Becomes true when the second run starts; after that a down cancels the guide, and the cancel
     * listeners use it to decide whether to restore touch.
     */
    private boolean swiping;
    /**
     * Set when circleAppearAnimation is cancelled and cleared at its end, so the end handler can
     * tell a cancel from a normal finish.
     */
    private boolean cancelled;
    /**
     * Built at the end of show() and dropped in cleanup(), so runPendingCancel() acts only while a
     * guide is showing.
     */
    private Runnable cancelRunnable;

    /**
     * True from startTutorial() until finish(); once it is false, the delayed fake-swipe runnable
     * sends an up instead of moves.
     */
    private boolean running = false;

    // Starts the animation once the overlay has been laid out
    GLViewTreeObserver.OnGlobalLayoutListener layoutListener = new GLViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            startTutorial();
            // Removing the listener after the first layout keeps later layouts from rebuilding and
            // restarting the animation; cleanup() also removes it in case layout never came.
            if(container != null){
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

    /**
     * Needs a non-null launcher, because the three hand distances are read from its resources
     * right away.
     */
    public FastSlipNavigator(Launcher launcher){
        this.launcher = launcher;
        this.handXMoveDistance = this.launcher.getResources().getDimension(R.dimen.hand_x_move_base_center_distance);
        this.handYMoveDistance = this.launcher.getResources().getDimension(R.dimen.hand_y_move_distance);
        this.handYOffset = this.launcher.getResources().getDimension(R.dimen.hand_y_offset);
    }


    /**
     * Runs 50 ms after a down in the swipe zone unless an up removes it first, so only a held
     * press reaches it. It logs the press, marks a long press for performFakeSwipe()'s runnable
     * and ends the guide with a non-forced cancel. From the second run on, that cancel lets the
     * main animation's cancel listener hand the touch back to the view tree.
     */
    private final class PressTask implements Runnable {
        @Override
        public void run() {
            UserBehaviorIpcManager.getInstance().report(false, "launcher_3d_pagescroll", "presstime", "1");
            pressPending = false;
            pressed = true;
            longPressed = true;

            cancel(false);
        }
    }

    /**
     * A single PressTask instance is reused; without a container nothing is posted and
     * pressPending stays as it was.
     */
    private void schedulePress(){
        if(container == null){
            return;
        }

        pressPending = true;
        if (pressTask == null) {
            pressTask = new PressTask();
        }
        container.postDelayed(pressTask, 50);
    }

    /**
     * The flags are cleared only once a PressTask has been created; before any down in the zone
     * this does nothing.
     */
    private void cancelPress(){
        if(container == null){
            return;
        }

        if (pressTask != null){
            container.removeCallbacks(pressTask);
            pressPending = false;
            pressed = false;
        }
    }

    @Override
    public void onLayoutChanged(DragSource source, ItemInfo.ItemDragInfo info) {

    }

    @Override
    public void onLayoutRestored(DragSource source, ItemInfo.ItemDragInfo info) {

    }

    /**
     * A popup event ends the guide with force. With no animation active, finish() then skips
     * saving the shown flag; while the main animation runs, its end listener calls finish(false)
     * and the flag is still saved.
     */
    @Override
    public void onEventCancel(PopupManager.Reason reason) {
        cancel(true);
    }

    @Override
    public void onStateRestored(PopupManager.Reason reason) {
    }

    /**
     * All per-show touch flags are reset first, so a second show() starts clean. Widening example:
     * a 200 px indicator with a 20 dp inset of 60 px at density 3 gives a 320 px zone. On a 1080
     * px screen the target is 720 px, so the zone becomes left 180, right 900, keeping its top and
     * bottom.
     */
    private void captureIndicatorBounds(){
        pressPending = false;
        pressed = false;
        swipeDone = false;
        cancelled = false;
        longPressed = false;
        swiping = false;
        pendingEvent = null;
        pressTask = null;

        PageIndicator indicator = launcher.getWorkspace().getPageIndicator();
        int left = indicator.getLeft();
        int top = indicator.getTop();
        int right = left + indicator.getWidth();
        int bottom = top + indicator.getHeight();
        indicatorRect = new Rect();
        indicatorRect.set(left, top, right, bottom);

        swipeZone = new Rect(indicatorRect);
        int leftOffset = DimenUtils.dpToPx(20);
        int topOffset = DimenUtils.dpToPx(5);
        // Negative insets grow the rectangle on each side.
        swipeZone.inset(-leftOffset, -topOffset);

        // Widen the touch zone to at least two thirds of the screen, centered
        float screenWidth = ScreenUtils.getScreenWidth();
        float desiredSwipeZoneWidth = 2 * screenWidth / 3;
        // This only widens; a zone already two thirds of the screen or wider keeps its own left
        // and right.
        if(swipeZone.width() < desiredSwipeZoneWidth){
            int newLeft = (int)((screenWidth - desiredSwipeZoneWidth) / 2);
            int newRight = (int)(newLeft + desiredSwipeZoneWidth);
            int newTop = swipeZone.top;
            int newBottom = swipeZone.bottom;
            swipeZone.set(newLeft, newTop, newRight, newBottom);
        }

        excludedRect = LauncherHolder.getInstance().getDisplayConfig().getDockConfig().getBounds();
    }

    /**
     * Uses the event's raw screen coordinates; a hit in the dock overrides a hit in the zone.
     */
    private boolean isInSwipeZone(MotionEvent event){
        return swipeZone.contains((int)event.getRawX(), (int)event.getRawY()) &&
                !excludedRect.contains((int)event.getRawX(), (int)event.getRawY());
    }

    /**
     * Returns with nothing shown if the launcher, workspace or indicator is missing, if there are
     * fewer than three pages, or if no container is available. captureIndicatorBounds() must run
     * before the touch listener and the layout code below, because both read indicatorRect and
     * swipeZone.
     */
    public void show(){
        if(launcher == null || launcher.getWorkspace() == null || launcher.getWorkspace().getPageIndicator() == null){
            return;
        }
        if(launcher.getWorkspace().getPageCount() < 3){
            return;
        }

        container = getContainer();
        if(container == null){
            return;
        }
        UserBehaviorIpcManager.getInstance().report(false, "launcher_3d_pagescroll_show", "showtime", "1", "click", "0");

        // Registered so popup events cancel the guide; cleanup() unregisters it.
        PopupManager.getInstance().addListener(this);

        captureIndicatorBounds();

        launcher.getWorkspace().setPageListener(this);
        container.setOnTouchListener(new GLView.OnTouchListener(){
            @Override
            public boolean onTouch(GLView v, MotionEvent event) {
                // Runs for every action, so pendingEvent tracks the latest event, rebuilt as
                // ACTION_DOWN at its raw position even when that event was a move or an up.
                if(isInSwipeZone(event)){
                    pendingEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_DOWN,
                            event.getRawX(), event.getRawY(), 0);
                }else{
                    pendingEvent = null;
                }
                switch (event.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // A down in the zone starts the 50 ms press timer; any down from the
                        // second run on ends the guide without force.
                        if(isInSwipeZone(event)) {
                            schedulePress();
                        }

                        if(swiping){
                            cancel(false);
                        }
                        break;
                    // An up within 50 ms removes the press timer, so a quick tap never triggers
                    // PressTask.
                    case MotionEvent.ACTION_UP:
                        pressed = false;
                        if(pressPending){
                            cancelPress();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                // Every event is consumed while this listener is set, so touches do not reach the
                // views below; restoreTouchListener() removes it.
                return true;
            }
        });

        circleImage = new GLImageView(container.getContext());
        circleImage.setImageResource(R.drawable.fast_slip_circle);

        flowImage = new GLImageView(container.getContext());
        flowImage.setImageResource(R.drawable.fast_slip_circle_flow);

        handImage = new GLImageView(container.getContext());
        handImage.setImageResource(R.drawable.weather_guilde_hand);

        // Decoded only to read their sizes for positioning; the image views load their own
        // drawables.
        Bitmap circleBitmap = BitmapFactory.decodeResource(launcher.getResources(), R.drawable.fast_slip_circle);
        Bitmap flowBitmap = BitmapFactory.decodeResource(launcher.getResources(), R.drawable.fast_slip_circle_flow);

        GLFrameLayout.LayoutParams params = new GLFrameLayout.LayoutParams(GLFrameLayout.LayoutParams.WRAP_CONTENT, GLFrameLayout.LayoutParams.WRAP_CONTENT);
        // Centres the circle on the indicator: a centre of (540, 1700) and a 60 px circle give top
        // 1670 and left 510.
        params.topMargin = indicatorRect.centerY() - circleBitmap.getHeight() / 2;
        params.leftMargin = indicatorRect.centerX() - circleBitmap.getWidth() / 2;

        GLFrameLayout.LayoutParams flowParams = new GLFrameLayout.LayoutParams(GLFrameLayout.LayoutParams.WRAP_CONTENT, GLFrameLayout.LayoutParams.WRAP_CONTENT);
        flowParams.topMargin = indicatorRect.centerY() - flowBitmap.getHeight() / 2;
        // Places the trail so its right edge lines up with the circle's right edge and its length
        // extends to the left. With a 200 px trail and a 60 px circle, left is cx - 170 and the
        // right edge is cx + 30.
        flowParams.leftMargin = indicatorRect.centerX() - (flowBitmap.getWidth() - circleBitmap.getWidth() / 2);
        flowWidth = flowBitmap.getWidth();
        circleWidth = circleBitmap.getWidth();

        GLFrameLayout.LayoutParams handParams = new GLFrameLayout.LayoutParams(GLFrameLayout.LayoutParams.WRAP_CONTENT, GLFrameLayout.LayoutParams.WRAP_CONTENT);
        handParams.width = DimenUtils.dpToPx(40);
        handParams.height = DimenUtils.dpToPx(54);
        // The hand starts handYMoveDistance below the indicator centre, and the appear animation
        // lifts it by the same distance.
        handParams.topMargin = indicatorRect.centerY() + (int) handYMoveDistance;
        handParams.leftMargin = indicatorRect.centerX() - (int) handYOffset;

        // The circle and trail start invisible; the animation scales the circle in and fades the
        // trail.
        circleImage.setScaleX(0);
        circleImage.setScaleY(0);
        flowImage.setAlpha(0);

        // The order of adding sets the draw order: trail under circle, hand on top.
        container.addView(flowImage, flowParams);
        container.addView(circleImage, params);
        container.addView(handImage, handParams);

        GLView view = launcher.getGLInflater().inflate(R.layout.fastslip_navigator_tip, null);
        GLTextView tip = (GLTextView)view.findViewById(R.id.navigate_tip);
        tip.setMaxWidth(ScreenUtils.getScreenWidth() * 3 / 4);
        tip.setTypeface(TypefaceManager.getInstance().getTypeface());
        // Measuring with unspecified width and height gives the tip's natural height. The tip is
        // then placed above the indicator centre by that height plus the circle height, and its
        // width is capped at three quarters of the screen.
        view.measure(0, 0);

        GLFrameLayout.LayoutParams tipParams = new GLFrameLayout.LayoutParams(GLFrameLayout.LayoutParams.WRAP_CONTENT, GLFrameLayout.LayoutParams.WRAP_CONTENT);
        tipParams.topMargin = indicatorRect.centerY() - view.getMeasuredHeight() - circleBitmap.getHeight();
        tipParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(view, tipParams);

        // The animation starts only after layout, through layoutListener.
        container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);


        cancelRunnable = new Runnable() {
            @Override
            public void run() {
                FastSlipNavigator.this.cancel(false);
            }
        };
    }

    public boolean isRunning(){
        return running;
    }

    /**
     * Runs the same non-forced cancel as a long press; it does nothing before show() or after
     * cleanup().
     */
    public void runPendingCancel(){
        if(cancelRunnable != null){
            cancelRunnable.run();
        }
    }

    /**
     * The forced cancel runs while launcher is still set, so the page listener can be cleared.
     * Afterwards the delayed callbacks see null and skip their workspace calls.
     */
    public void detach(){
        cancel(true);
        launcher = null;
    }

    /**
     * Drops each image's drawable, detaching its callback first, then stops the swipe animator.
     * When the main animation has started, cancelling it fires its end listener, which calls
     * finish(false) whatever force was. force reaches finish() only when the main animation has
     * not started or does not exist yet, for example before layout has triggered startTutorial().
     */
    private void cancel(boolean force) {
        if(handImage != null) {
            if(handImage.getDrawable() != null) {
                handImage.getDrawable().setCallback(null);
                handImage.setImageDrawable(null);
            }
            handImage.setImageBitmap(null);
        }
        if(circleImage != null) {
            if(circleImage.getDrawable() != null) {
                circleImage.getDrawable().setCallback(null);
                circleImage.setImageDrawable(null);
            }
            circleImage.setImageBitmap(null);
        }
        if(flowImage != null) {
            if(flowImage.getDrawable() != null) {
                flowImage.getDrawable().setCallback(null);
                flowImage.setImageDrawable(null);
            }
            flowImage.setImageBitmap(null);
        }

        if(swipeAnimator != null) {
            if (swipeAnimator.isStarted() || swipeAnimator.isRunning()) {
                swipeAnimator.cancel();
            }
        }
        if(mainAnimator != null) {
            if (mainAnimator.isStarted() || mainAnimator.isRunning()) {
                mainAnimator.cancel();
            } else {
                finish(force);
            }
        }else{
            finish(force);
        }

        if(launcher != null && launcher.getWorkspace() != null) {
            launcher.getWorkspace().setPageListener((Workspace.PageListener) null);
        }
    }

    /**
     * Builds one run of seven stages played in sequence, clones it twice and plays the three runs
     * back to back. A set's duration overrides its children's, so the appear stage lasts 408 ms
     * rather than 292. One run takes 408 + (415 + 292) + (1364 + 625) + 1125 + 625 + (200 + 292) +
     * (200 + 408) = 5954 ms, so the three runs last about 17.9 s.
     */
    private void startTutorial(){
        running = true;

        mainAnimator = new AnimatorSet();

        AnimatorSet appearAnimation = new AnimatorSet();
        appearAnimation.setDuration(408);

        ObjectAnimator handAppearYAnimation = ObjectAnimator.ofFloat(handImage, "translationY", 0, -handYMoveDistance);
        ObjectAnimator handAppearAlphaAnimation = ObjectAnimator.ofFloat(handImage, "alpha", 0, 1f);
        handAppearYAnimation.setDuration(292);
        handAppearAlphaAnimation.setDuration(292);

        appearAnimation.playTogether(handAppearYAnimation, handAppearAlphaAnimation);

        AnimatorSet circleAppearAnimation = new AnimatorSet();

        // Starts 415 ms after the hand has appeared; the end of this stage triggers the fake
        // swipe.
        circleAppearAnimation.setStartDelay(415);
        circleAppearAnimation.setDuration(292);
        ObjectAnimator circleAppearXAnimation = ObjectAnimator.ofFloat(circleImage, "scaleX", 0f, 1f);
        ObjectAnimator circleAppearYAnimation = ObjectAnimator.ofFloat(circleImage, "scaleY", 0f, 1f);
        circleAppearXAnimation.setDuration(292);
        circleAppearYAnimation.setDuration(292);
        circleAppearAnimation.playTogether(circleAppearXAnimation, circleAppearYAnimation);

        AnimatorSet moveRightAnimation = new AnimatorSet();
        moveRightAnimation.setStartDelay(1364);
        moveRightAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        moveRightAnimation.setDuration(625);
        // Single-value animators start from the current translation, so the stages chain: right to
        // +d, left to -d, then back to 0. During each move the trail fades in while the circle
        // fades out.
        ObjectAnimator flowMoveRightXAnimation = ObjectAnimator.ofFloat(flowImage, "translationX", handXMoveDistance);
        ObjectAnimator flowMoveRightAlphaAnimation = ObjectAnimator.ofFloat(flowImage, "alpha", 0f, 1f);
        ObjectAnimator circleMoveRightXAnimation = ObjectAnimator.ofFloat(circleImage, "translationX", handXMoveDistance);
        ObjectAnimator circleMoveRightAlphaAnimation = ObjectAnimator.ofFloat(circleImage, "alpha", 1f, 0f);
        ObjectAnimator handMoveRightXAnimation = ObjectAnimator.ofFloat(handImage, "translationX", handXMoveDistance);
        flowMoveRightXAnimation.setDuration(625);
        flowMoveRightAlphaAnimation.setDuration(625);
        circleMoveRightXAnimation.setDuration(625);
        circleMoveRightAlphaAnimation.setDuration(625);
        handMoveRightXAnimation.setDuration(625);

        moveRightAnimation.playTogether(flowMoveRightXAnimation, flowMoveRightAlphaAnimation,
                circleMoveRightXAnimation, circleMoveRightAlphaAnimation, handMoveRightXAnimation);

        AnimatorSet moveLeftAnimation = new AnimatorSet();
        moveLeftAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        moveLeftAnimation.setDuration(1125);
        ObjectAnimator flowMoveLeftXAnimation = ObjectAnimator.ofFloat(flowImage, "translationX", -handXMoveDistance);
        ObjectAnimator flowMoveLeftAlphaAnimation = ObjectAnimator.ofFloat(flowImage, "alpha", 0f, 1f);
        ObjectAnimator circleMoveLeftXAnimation = ObjectAnimator.ofFloat(circleImage, "translationX", -handXMoveDistance);
        ObjectAnimator circleMoveLeftAlphaAnimation = ObjectAnimator.ofFloat(circleImage, "alpha", 1f, 0f);
        ObjectAnimator handMoveLeftXAnimation = ObjectAnimator.ofFloat(handImage, "translationX", -handXMoveDistance);
        flowMoveLeftXAnimation.setDuration(1125);
        flowMoveLeftAlphaAnimation.setDuration(1125);
        circleMoveLeftXAnimation.setDuration(1125);
        circleMoveLeftAlphaAnimation.setDuration(1125);
        handMoveLeftXAnimation.setDuration(1125);

        moveLeftAnimation.playTogether(flowMoveLeftXAnimation, flowMoveLeftAlphaAnimation,
                circleMoveLeftXAnimation, circleMoveLeftAlphaAnimation, handMoveLeftXAnimation);

        AnimatorSet moveCenterAnimation = new AnimatorSet();
        moveCenterAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        moveCenterAnimation.setDuration(625);
        ObjectAnimator flowMoveCenterXAnimation = ObjectAnimator.ofFloat(flowImage, "translationX", 0);
        ObjectAnimator flowMoveCenterAlphaAnimation = ObjectAnimator.ofFloat(flowImage, "alpha", 0f, 1f);
        ObjectAnimator circleMoveCenterXAnimation = ObjectAnimator.ofFloat(circleImage, "translationX", 0);
        ObjectAnimator circleMoveCenterAlphaAnimation = ObjectAnimator.ofFloat(circleImage, "alpha", 1f, 0f);
        ObjectAnimator handMoveCenterXAnimation = ObjectAnimator.ofFloat(handImage, "translationX", 0);
        flowMoveCenterXAnimation.setDuration(625);
        flowMoveCenterAlphaAnimation.setDuration(625);
        circleMoveCenterXAnimation.setDuration(625);
        circleMoveCenterAlphaAnimation.setDuration(625);
        handMoveCenterXAnimation.setDuration(625);

        moveCenterAnimation.playTogether(flowMoveCenterXAnimation, flowMoveCenterAlphaAnimation,
                circleMoveCenterXAnimation, circleMoveCenterAlphaAnimation, handMoveCenterXAnimation);

        AnimatorSet disappearAnimation = new AnimatorSet();

        disappearAnimation.setStartDelay(200);
        disappearAnimation.setDuration(292);
        ObjectAnimator circleDisappearXAnimation = ObjectAnimator.ofFloat(circleImage, "scaleX", 1f, 0f);
        ObjectAnimator circleDisappearYAnimation = ObjectAnimator.ofFloat(circleImage, "scaleY", 1f, 0f);
        circleDisappearXAnimation.setDuration(292);
        circleDisappearYAnimation.setDuration(292);
        disappearAnimation.playTogether(circleDisappearXAnimation, circleDisappearYAnimation);

        AnimatorSet handDisappearAnimation = new AnimatorSet();

        handDisappearAnimation.setStartDelay(200);
        handDisappearAnimation.setDuration(408);
        ObjectAnimator handDisappearAlphaAnimation = ObjectAnimator.ofFloat(handImage, "alpha", 1f, 0f);
        handDisappearAlphaAnimation.setDuration(408);
        handDisappearAnimation.playTogether(handDisappearAlphaAnimation);

        // When the stage ends normally, the handler starts performFakeSwipe(). After a cancel
        // before the second run, it gives touch back to the view tree instead.
        circleAppearAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!cancelled){
                    performFakeSwipe();
                }else{
                    if(!swiping) {
                        restoreTouchListener();
                    }
                }
                cancelled = false;
            }
        });

        moveRightAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Flips the trail around the circle's centre (pivot at flowWidth - circleWidth /
                // 2) so it trails to the right during the leftward move, and resets the fades for
                // the next stage.
                flowImage.setPivotX(flowWidth - circleWidth / 2);
                flowImage.setRotationY(180);
                circleImage.setAlpha(1f);
                flowImage.setAlpha(0f);
            }
        });

        moveLeftAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Unflips the trail and resets the fades before the move back to the centre.
                flowImage.setPivotX(circleWidth / 2);
                flowImage.setRotationY(0);
                circleImage.setAlpha(1f);
                flowImage.setAlpha(0f);
            }
        });

        moveCenterAnimation.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Leaves the circle visible and the trail hidden for the disappear stages.
                circleImage.setAlpha(1f);
                flowImage.setAlpha(0f);
            }
        });

        AnimatorSet actionAnimation = new AnimatorSet();
        actionAnimation.playSequentially(appearAnimation, circleAppearAnimation, moveRightAnimation, moveLeftAnimation,
                moveCenterAnimation, disappearAnimation, handDisappearAnimation);

        // The whole sequence is played three times
        AnimatorSet actionAnimation2 = actionAnimation.clone();
        AnimatorSet actionAnimation3 = actionAnimation.clone();
        mainAnimator.playSequentially(actionAnimation, actionAnimation2, actionAnimation3);
        // swiping becomes true when the second run begins, so the ACTION_DOWN branch cancels only
        // from then on.
        actionAnimation2.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                swiping = true;
            }
        });
        // On a cancel from the second run on while a press is held, the saved down is replayed to
        // the view tree.
        mainAnimator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if(swiping && pressed){
                    restoreTouchListener();
                }
            }
        });
        // Runs after a normal end and also after cancel(), so finish(false) marks the guide as
        // shown either way.
        mainAnimator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finish(false);
            }
        });
        mainAnimator.start();
    }

    /**
     * A non-forced finish stores the shown flag and the current time. Every path hides the
     * container, clears running and calls cleanup().
     */
    private void finish(boolean force){
        if(!force) {
            CommonPrefs.getInstance().setFastSlipGuideShown(true);
            CommonPrefs.getInstance().setFastSlipGuideShownTime(System.currentTimeMillis());
        }
        if(container != null) {
            container.setVisibility(GLView.GONE);
        }
        running = false;

        cleanup();
    }

    /**
     * Unregisters the popup, page and layout listeners that show() registered, and drops
     * cancelRunnable so runPendingCancel() becomes a no-op.
     */
    private void cleanup(){
        PopupManager.getInstance().removeListener(this);

        if(launcher != null && launcher.getWorkspace() != null) {
            launcher.getWorkspace().setPageListener((Workspace.PageListener) null);
        }

        if(container != null && layoutListener != null) {
            container.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        EngineConfig.setEnabled(false);

        cancelRunnable = null;
    }

    // Feeds a touch-down on the page indicator to the workspace, then either swipes or releases it
    private void performFakeSwipe(){
        // Later calls return at once, so the workspace gets one synthetic gesture per show.
        if(swipeDone){
            return;
        }
        swipeDone = true;
        if(launcher == null){
            return;
        }
        // The workspace is primed with the indicator centre before the synthetic down at that
        // point; every later event reuses this down time.
        launcher.getWorkspace().setLastTouchPosition((float)indicatorRect.centerX(), (float)indicatorRect.centerY());
        launcher.getWorkspace().prepareForSimulatedScroll();
        final long time = System.currentTimeMillis();
        MotionEvent event = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN,
                indicatorRect.centerX(), indicatorRect.centerY(), 0);
        launcher.getWorkspace().interceptTouch(event);
        // After 1779 ms a detected long press (PressTask) or an ended guide ends the gesture with
        // an up instead of the swipe. longPressed is cleared either way.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!longPressed && running) {
                    simulateSwipe(time, indicatorRect.centerX());
                }else{
                    // The up reuses the original down time, so the workspace sees it as ending the
                    // same gesture.
                    MotionEvent up = MotionEvent.obtain(time, System.currentTimeMillis(), MotionEvent.ACTION_UP,
                            indicatorRect.centerX(), indicatorRect.centerY(), 0);
                    if(launcher != null && launcher.getWorkspace() != null) {
                        launcher.getWorkspace().navigatorPressed = pressed;
                        launcher.getWorkspace().handleTouch(up);
                    }
                }
                longPressed = false;
            }
        }, 1779);
    }

    // Sends move events right, left and back to the center, followed by an up event
    private void simulateSwipe(final long time, final float startX){
        // Stops a previous synthetic swipe so that two never feed the workspace at once.
        if(swipeAnimator != null){
            if(swipeAnimator.isStarted() || swipeAnimator.isRunning()){
                swipeAnimator.cancel();
            }
        }

        // The x path mirrors the hand's moves with the same durations. With startX 540 and d 150
        // it goes from 540 to 690, then 690 to 390, then 390 to 542, ending 2 px right of the
        // start.
        ValueAnimator moveRight = ValueAnimator.ofFloat(startX, startX + handXMoveDistance);
        moveRight.setDuration(625);
        ValueAnimator moveLeft = ValueAnimator.ofFloat(startX + handXMoveDistance, startX - handXMoveDistance);
        moveLeft.setDuration(1125);
        ValueAnimator moveCenter = ValueAnimator.ofFloat(startX - handXMoveDistance, startX + 2);
        moveCenter.setDuration(625);

        swipeAnimator = new AnimatorSet();
        swipeAnimator.playSequentially(moveRight, moveLeft, moveCenter);
        swipeAnimator.start();

        // Each update sends one move at the animated x on the indicator's centre line, with the
        // original down time; nothing is sent once launcher is cleared.
        moveRight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float)animation.getAnimatedValue();
                MotionEvent event = MotionEvent.obtain(time, System.currentTimeMillis(), MotionEvent.ACTION_MOVE,
                        x, indicatorRect.centerY(), 0);
                if(launcher != null && launcher.getWorkspace() != null) {
                    launcher.getWorkspace().handleTouch(event);
                }
            }
        });

        moveLeft.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float)animation.getAnimatedValue();
                MotionEvent event = MotionEvent.obtain(time, System.currentTimeMillis(), MotionEvent.ACTION_MOVE,
                        x, indicatorRect.centerY(), 0);
                if(launcher != null && launcher.getWorkspace() != null) {
                    launcher.getWorkspace().handleTouch(event);
                }
            }
        });

        moveCenter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float)animation.getAnimatedValue();
                MotionEvent event = MotionEvent.obtain(time, System.currentTimeMillis(), MotionEvent.ACTION_MOVE,
                        x, indicatorRect.centerY(), 0);
                if(launcher != null && launcher.getWorkspace() != null) {
                    launcher.getWorkspace().handleTouch(event);
                }
            }
        });
        // The up follows 100 ms after the last move, at the final x, with pressed copied into
        // navigatorPressed first. This listener also runs when cancel() stops the animator, so the
        // gesture still gets its up.
        swipeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MotionEvent event = MotionEvent.obtain(time, System.currentTimeMillis(), MotionEvent.ACTION_UP,
                                startX + 2, indicatorRect.centerY(), 0);
                        if (launcher != null && launcher.getWorkspace() != null) {
                            launcher.getWorkspace().navigatorPressed = pressed;
                            launcher.getWorkspace().handleTouch(event);
                        }
                    }
                }, 100);
            }
        });
    }

    /**
     * Removes the overlay's listener so that later touches reach the views below. Only when a
     * press is held and a saved down exists does it set the workspace's forwardedNavigatorTouch
     * and dispatch that down to the root view, which makes the held finger's down reach the
     * launcher.
     */
    @Override
    public void restoreTouchListener(){
        if(container != null && launcher != null && launcher.getWorkspace() != null) {
            container.setOnTouchListener(null);
            if(pressed && pendingEvent != null){
                launcher.getWorkspace().forwardedNavigatorTouch = true;
                container.getRootView().dispatchTouchEvent(pendingEvent);
                pendingEvent = null;    //reset for further touch events
            }
        }
    }
}
