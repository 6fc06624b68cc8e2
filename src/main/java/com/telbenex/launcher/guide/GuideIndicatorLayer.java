/*
 * Plays the guide's looping demo by driving a GuideTouchInjector bound to this layer through a
 * timed chain of long presses, swipes, taps and tip-text changes. Every touch that reaches
 * dispatchTouchEvent first moves the finger indicator. start schedules the first run after 500 ms,
 * and each run's chain ends by running the loop again. stop breaks the loop by removing the
 * pending run and cancelling the injector's queue.
 */
package com.telbenex.launcher.guide;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;

public class GuideIndicatorLayer extends FrameLayout {

    private TextView tipText;
    private GuideIcon icon1;
    private GuideIcon icon2;
    private GuideFolderIcon folderIcon;
    private View hideTarget;
    private GuideIndicatorView indicatorView;
    private View newFolderTarget;
    private GuideTouchInjector sequence;
    private DragGuideActivity activity;

    private int tickCount;

    public GuideIndicatorLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        sequence = new GuideTouchInjector(this);
    }

    /**
     * Must be called before start, because the sequence uses activity and tipText.
     */
    public void setup(DragGuideActivity activity) {
        this.activity = activity;
        tipText = (TextView) activity.findViewById(R.id.guide_tip);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        indicatorView = (GuideIndicatorView) findViewById(R.id.guide_indicator_view);
        icon1 = (GuideIcon) findViewById(R.id.guide_icon1);
        icon2 = (GuideIcon) findViewById(R.id.guide_icon2);
        folderIcon = (GuideFolderIcon) findViewById(R.id.guide_icon8);
        hideTarget = findViewById(R.id.guide_hide_target);
        newFolderTarget = findViewById(R.id.guide_new_folder_target);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The indicator moves before normal dispatch, so it follows the touch even when a child
        // consumes the event.
        routeRipple(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Down shows the indicator at the touch and move carries it along. Up and cancel leave it in
     * place; hideRipple in the scripted chain fades it out.
     */
    private void routeRipple(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                indicatorView.showAt(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                indicatorView.moveTo(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
    }

    /**
     * tickCount rises on every run. The first run, at count 1, marks nothing; from the second run
     * on, after one complete demo pass, the activity is marked as drag done.
     */
    private Runnable startSequence = new Runnable() {
        @Override
        public void run() {
            tickCount++;
            if (tickCount > 1 && !activity.isFinishing()) {
                activity.markDragDone();
            }
            showIcons();
            // The chain starts from the current uptime, and its last step runs this runnable
            // again, so the demo repeats until stop.
            long start = SystemClock.uptimeMillis();
            sequence.setDelay(start).runAfterDelay(showTip1)
                .longPress(icon1)
                .delayBy(200)
                .swipe(icon1, icon2, 200)
                .tap(icon2)
                .delayBy(600)
                .runAfterDelay(showTip2)
                .swipe(icon2, hideTarget, 600)
                .sendDown(hideTarget)
                .swipe(hideTarget, newFolderTarget, 1000)
                .sendUp(newFolderTarget)
                .delayBy(600)
                .runAfterDelay(hideRipple)
                .delayBy(600)
                .runAfterDelay(showTip3)
                .sendDown(icon2)
                .delayBy(800)
                .swipe(icon2, folderIcon, 1000)
                .delayBy(200)
                .sendUp(folderIcon)
                .delayBy(200)
                .runAfterDelay(hideRipple)
                .delayBy(400)
                .runAfterDelay(startSequence);
        }
    };

    /**
     * stop runs first, so a second start never leaves two loops running.
     */
    public void start() {
        stop();
        postDelayed(startSequence, 500);
    }

    /**
     * tickCount is not reset, so a restart after one run has passed marks drag done on its first
     * run.
     */
    public void stop() {
        removeCallbacks(startSequence);
        sequence.cancel();
    }

    /**
     * Icons not yet shown fade in from alpha 0, and icons already on screen are left unchanged.
     */
    private void showIcons() {
        if (!icon1.isShown()) {
            icon1.setAlpha(0);
            icon1.setVisibility(View.VISIBLE);
            icon1.animate().alpha(1).start();
        }
        if (!icon2.isShown()) {
            icon2.setAlpha(0);
            icon2.setVisibility(View.VISIBLE);
            icon2.animate().alpha(1).start();
        }
    }

    private Runnable showTip1 = new Runnable() {
        @Override
        public void run() {
            tipText.setText(R.string.drag_guide_tip1);
        }
    };

    private Runnable showTip2 = new Runnable() {
        @Override
        public void run() {
            tipText.setText(R.string.drag_guide_tip2);
        }
    };

    private Runnable showTip3 = new Runnable() {
        @Override
        public void run() {
            tipText.setText(R.string.drag_guide_tip3);
        }
    };

    private Runnable finishGuide = new Runnable() {
        @Override
        public void run() {
            if (!activity.isFinishing()) {
                activity.markDragDone();
                activity.finish();
            }
        }
    };

    /**
     * Fades the finger indicator out between scripted gestures.
     */
    private Runnable hideRipple = new Runnable() {
        @Override
        public void run() {
            indicatorView.hide();
        }
    };
}
