/*
 * Animates a CortanaLogView and its TextView between two layouts by rewriting their layout params:
 * the log's top margin, its square size and size offset, the text's top margin, and the text size.
 * One progress value in [0, 1] drives everything through two mirror-image helpers, fed either by
 * 200 ms ValueAnimators or directly by setProgress. The log view's down state decides whether an
 * animation may run. The listening flag picks its direction in toggleLog.
 */
package com.telbenex.thirdsdk.cortana.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.launcher.utils.AppContextHolder;
import com.cmcm.launcher.utils.DisplayUtils;
import com.telbenex.thirdsdk.cortana.ui.widget.CortanaLogView;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;

public class LogViewAnimator {

    private Context context;
    private CortanaLogView logView;
    private TextView textView;

    /**
     * Field initializers run before the constructor body, so these sizes come from
     * AppContextHolder's context, not the constructor's. Each range pairs a big and a small end
     * with their difference, which interpolate scales by progress.
     */
    private final float bigSize = DisplayUtils.toPixelsInt(AppContextHolder.getContext(), 58.0F);
    private final float smallSize = DisplayUtils.toPixelsInt(AppContextHolder.getContext(), 11.0F);
    private final float sizeDelta = bigSize - smallSize;

    private final float topPadding = DisplayUtils.toPixelsInt(AppContextHolder.getContext(), 15.0F);
    private final float bottomPadding = DisplayUtils.toPixelsInt(AppContextHolder.getContext(), 5.0F);

    private final float bigWidth = DisplayUtils.toPixelsInt(AppContextHolder.getContext(), 50.0F);
    private final float smallWidth = DisplayUtils.toPixelsInt(AppContextHolder.getContext(), 34.0F);
    private final float widthDelta = bigWidth - smallWidth;

    private final float bigTextTop = DisplayUtils.toPixelsInt(AppContextHolder.getContext(), 16.0F);
    private final float smallTextTop = DisplayUtils.toPixelsInt(AppContextHolder.getContext(), 9.0F);
    private final float textTopDelta = bigTextTop - smallTextTop;

    private final float bigTextSize = DisplayUtils.toPixelsInt(AppContextHolder.getContext(), 26.0F);
    private final float smallTextSize = DisplayUtils.toPixelsInt(AppContextHolder.getContext(), 18.0F);
    private final float textSizeDelta = bigTextSize - smallTextSize;

    /**
     * Only changes the text scale: .52 when set, .3 otherwise.
     */
    private boolean wideLayout = false;

    /**
     * Chooses the direction in toggleLog, where true hides and false shows. setListening writes it
     * and clearListening resets it.
     */
    boolean listening = false;
    ValueAnimator showAnimator;
    ValueAnimator hideAnimator;

    public LogViewAnimator(Context context, CortanaLogView logView, TextView textView) {
        this.context = context;
        this.logView = logView;
        this.textView = textView;
        wideLayout = CortanaHelper.isUnsupportedDevice();
    }

    public void reset() {
        logView.enableInterpolation();
    }

    public void setListening(boolean listening) {
        logView.disableInterpolation(listening);
        this.listening = listening;
    }

    private void setLogTopMargin(float margin) {
        // Both views must carry RelativeLayout.LayoutParams or this cast throws
        // ClassCastException; the int cast truncates fractions.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logView.getLayoutParams();
        params.topMargin = (int) margin;
        logView.setLayoutParams(params);
    }

    private void setLogSize(float size) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logView.getLayoutParams();
        // Width and height get one value, keeping the log view square.
        params.height = params.width = (int) size;
        logView.setLayoutParams(params);
    }

    private void setLogSizeOffset(float size) {
        logView.setSizeOffSet(size);
    }

    private void setTextTopMargin(float margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.topMargin = (int) margin;
        textView.setLayoutParams(params);
    }

    private void setTextSize(float size) {
        textView.setTextSize(size);
    }

    /**
     * At progress 0 each value sits at its big end and at 1 at its small end, while the size
     * offset equals progress. At 0.5 the top margin is bigSize - sizeDelta * 0.5, midway between
     * bigSize and smallSize.
     */
    private void applyExpandedLayout(float progress) {
        setLogTopMargin(interpolate(bigSize, sizeDelta, progress, true));
        setLogSize(interpolate(bigWidth, widthDelta, progress, true));
        setLogSizeOffset(progress);
        setTextTopMargin(interpolate(bigTextTop, textTopDelta, progress, true));
        // TextView.setTextSize(float) reads this as scaled pixels; at progress 0 without
        // wideLayout it receives bigTextSize * .3.
        setTextSize(interpolate(bigTextSize, textSizeDelta, progress, true) * getTextScale());
    }

    private float getTextScale() {
        return wideLayout ? .52f : .3f;
    }

    /**
     * Gives the same values as applyExpandedLayout(1 - p), moving from the small ends at 0 to the
     * big ends at 1.
     */
    private void applyCollapsedLayout(float progress) {
        setLogTopMargin(interpolate(smallSize, sizeDelta, progress, false));
        setLogSize(interpolate(smallWidth, widthDelta, progress, false));
        setLogSizeOffset(1 - progress);
        setTextTopMargin(interpolate(smallTextTop, textTopDelta, progress, false));
        setTextSize(interpolate(smallTextSize, textSizeDelta, progress, false) * getTextScale());
    }

    public void setProgress(float progress) {
        // Clamps before applying: -0.2 becomes 0 and 1.5 becomes 1.
        if (progress < 0) {
            progress = 0f;
        }
        applyExpandedLayout(progress > 1 ? 1 : progress);
    }

    public void show() {
        if (logView != null)
            logView.startPulse(true);
        animateShow();
    }

    private void animateShow() {
        // Runs only outside the down state, moving from small ends to big ends; each call builds a
        // new animator and keeps only the latest.
        if (logView != null && !logView.isDownState()) {
            showAnimator = ValueAnimator.ofFloat(0, 1);
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    applyCollapsedLayout(progress);
                }
            });
            showAnimator.setDuration(200L);
            showAnimator.start();
        }
    }

    private void animateHide() {
        // Runs only in the down state, moving from big ends to small ends.
        if (logView != null && logView.isDownState()) {
            hideAnimator = ValueAnimator.ofFloat(0, 1);
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    applyExpandedLayout(progress);
                }
            });
            hideAnimator.setDuration(200L);
            hideAnimator.start();
        }
    }

    public void toggleLog() {
        logView.stopPulse();
        // Both targets recheck isDownState, so when that state already rules out the animation
        // nothing animates, though the pulse still stops.
        if (listening) {
            animateHide();
        } else {
            animateShow();
        }
    }

    public void dismiss() {
        logView.stopPulse();
        if (logView.isDownState()) {
            animateHide();
        }
    }

    public void showWithAnimation() {
        logView.startPulse(true);
        animateShow();
    }

    public void stop() {
        logView.stopPulse();
    }

    public void cancelAnimations() {
        cancelAnimator(hideAnimator);
        cancelAnimator(showAnimator);
    }

    private void cancelAnimator(Animator animator) {
        // Each animator stays null until its animate method first passes the state check.
        if (animator != null) {
            animator.cancel();
            animator.end();
        }
    }

    public void clearListening() {
        listening = false;
    }

    // Moves from base by delta * progress: downwards when expand is set, upwards otherwise.
    private float interpolate(float base, float delta, float progress, boolean expand) {
        if (expand) {
            return base - delta * progress;
        } else {
            return base + delta * progress;
        }
    }
}
