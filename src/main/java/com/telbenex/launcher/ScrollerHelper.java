package com.telbenex.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

/**
 * Slides a page over the home screen from the left, under the finger and on its own. The page's
 * position is how far it is pushed out to the left: 0 shown, the page's width hidden. The page
 * (a {@link ScrollerObserver}) draws itself at that position; it hears when it starts to show, each
 * step, and the end of a slide.
 *
 * Touches come from the page itself (a drag to the left pushes it out) or, while it is hidden,
 * from the home screen (a drag to the right pulls it in).
 */
public class ScrollerHelper {
    public static final int MODE_IDLE = 0;
    public static final int MODE_DRAGGING = 1;
    public static final int MODE_SETTLING = 2;
    static final int DURATION = 300;

    /** The page the helper moves. */
    public interface ScrollerObserver {
        /** The slide ended without an animation: shown or hidden. */
        void onScrollSettled(boolean shown);

        /** The page is about to come in (immediately: at once, already in place). */
        void onShow(boolean immediately);

        void onScrollFinished(boolean isHide, boolean isImmediately);

        /** The launcher's page came back to this page. */
        default void onPageSelected(int index) {
        }

        void onScrolling(boolean dragging, int positionX);

        String getKey();
    }

    /** Hears the end of one slide. */
    public interface ScrollerListener {
        void onScrollFinished(boolean hidden);
    }

    protected final View page;
    private ScrollerObserver observer;
    private final int touchSlop;
    private final int minFling;
    private int position;
    private int mode = MODE_IDLE;
    private boolean touchEnabled = true;
    private boolean scrollEnabled = true;
    private boolean fromPage;
    private float downX;
    private int downPosition;
    private boolean shownNotified;
    private ValueAnimator animator;
    private VelocityTracker velocityTracker;

    public ScrollerHelper(View page) {
        this.page = page;
        observer = page instanceof ScrollerObserver ? (ScrollerObserver) page : null;
        ViewConfiguration config = ViewConfiguration.get(page.getContext());
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity() * 4;
        position = getWidth();
    }

    protected int getWidth() {
        int width = page.getWidth();
        return width > 0 ? width : page.getResources().getDisplayMetrics().widthPixels;
    }

    public int getPosition() {
        return position;
    }

    public int getMode() {
        return mode;
    }

    public boolean isScrolling() {
        return mode != MODE_IDLE;
    }

    public boolean isScrollFinished() {
        return mode != MODE_SETTLING;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setDownX(float x) {
        downX = x;
        downPosition = position;
    }

    /** Shows the page and slides it to x (0: fully shown); the listener hears the end. */
    public void startScroll(int x, int y, boolean show, boolean animate, ScrollerListener listener) {
        if (observer != null && show) {
            observer.onShow(!animate);
            shownNotified = true;
        }
        smoothScrollTo(x, y, show, animate, listener);
    }

    /** Slides the page to x (its width: hidden) with an animation, or at once. */
    public void smoothScrollTo(int x, int y, boolean show, boolean animate, final ScrollerListener listener) {
        cancelAnimation();
        final int target = Math.max(0, Math.min(x, getWidth()));
        if (!animate) {
            moveTo(target, false);
            finish(target, true, listener);
            return;
        }
        mode = MODE_SETTLING;
        animator = ValueAnimator.ofInt(position, target);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    animator = null;
                    finish(target, false, listener);
                }
            }
        });
        animator.start();
    }

    private void finish(int target, boolean immediately, ScrollerListener listener) {
        mode = MODE_IDLE;
        boolean hidden = target >= getWidth();
        if (hidden) {
            shownNotified = false;
        }
        onScrollFinished(hidden);
        if (observer != null) {
            if (immediately) {
                observer.onScrollSettled(!hidden);
            }
            observer.onScrollFinished(hidden, immediately);
        }
        if (listener != null) {
            listener.onScrollFinished(hidden);
        }
    }

    /** A slide ended (the page is hidden, or shown). */
    protected void onScrollFinished(boolean hidden) {
    }

    protected void moveTo(int x, boolean dragging) {
        position = Math.max(0, Math.min(x, getWidth()));
        if (observer != null) {
            if (!shownNotified && position < getWidth()) {
                observer.onShow(false);
                shownNotified = true;
            }
            observer.onScrolling(dragging, position);
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * A horizontal drag starts: on the page (fromPage) one to the left, on the home screen one to
     * the right. true when it takes the gesture.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev, boolean fromPage) {
        if (!touchEnabled || !scrollEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setDownX(ev.getRawX());
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                if (fromPage ? dx < -touchSlop : dx > touchSlop) {
                    beginDrag(ev, fromPage);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void beginDrag(MotionEvent ev, boolean fromPage) {
        cancelAnimation();
        this.fromPage = fromPage;
        mode = MODE_DRAGGING;
        downX = ev.getRawX();
        downPosition = position;
        velocityTracker = VelocityTracker.obtain();
    }

    /** Moves the page with the finger and, when it is lifted, slides it in or out. */
    public boolean onTouchEvent(MotionEvent ev, boolean fromPage) {
        if (!touchEnabled || !scrollEnabled) {
            return false;
        }
        if (mode != MODE_DRAGGING) {
            return onInterceptTouchEvent(ev, fromPage);
        }
        if (velocityTracker != null) {
            MotionEvent raw = MotionEvent.obtain(ev);
            raw.setLocation(ev.getRawX(), ev.getRawY());
            velocityTracker.addMovement(raw);
            raw.recycle();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(downPosition - (int) (ev.getRawX() - downX), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float velocity = 0;
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000);
                    velocity = velocityTracker.getXVelocity();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                boolean show = velocity > minFling || (Math.abs(velocity) <= minFling && position < getWidth() / 2);
                smoothScrollTo(show ? 0 : getWidth(), 0, show, true, null);
                return true;
            default:
                return true;
        }
    }

    /** The page goes and the helper lets it go. */
    public void release() {
        cancelAnimation();
        observer = null;
        mode = MODE_IDLE;
    }
}
