/*
 * Lets the user drag one list row sideways to dismiss it, and lets callers dismiss the first row
 * or shake the visible rows. A mostly horizontal move past the touch slop becomes a swipe; on
 * release the row either animates off beyond a third of the width or slides back. Each dismissal
 * ends in one onDismiss call with the adapter position, flagged byUser only for touch swipes.
 * Running swipe and shake animators are tracked so the clear methods can cancel them and reset the
 * rows' translation.
 */
package com.alterel.notificationclean.view.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The held-back notifications list: an item swiped sideways past a third of the width leaves the
 * list; while the list is cleaned, items are swiped away one at a time, and may shake first.
 */
public class NCSwipeListView extends NCOverScrollListView {
    /**
     * Used for the swipe-out, the slide back, and per item in getAnimationTime.
     */
    private static final long DISMISS_MS = 250;
    /**
     * Multiplied by four for the four segments of one shake cycle, 480 ms.
     */
    private static final long SHAKE_MS = 120;

    private NCSwipeListViewListenerAdapter mListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mDownPosition = INVALID_POSITION;
    private View mSwipingView;
    private boolean mSwiping;
    private final List<Animator> mShakeAnimators = new ArrayList<Animator>();
    private final List<Animator> mSwipeAnimators = new ArrayList<Animator>();

    public NCSwipeListView(Context context) {
        this(context, null);
    }

    public NCSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListViewListener(NCSwipeListViewListenerAdapter listener) {
        mListener = listener;
    }

    /**
     * How long dismissing that many items one after another takes, in ms.
     */
    public long getAnimationTime(int count) {
        // Five items take 5 × 250 = 1250 ms.
        return DISMISS_MS * count;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                // getChildAt counts only attached children, so the adapter position is shifted by
                // the first visible one: first visible 3 and position 5 give child 2.
                mSwipingView = isItem(mDownPosition) ? getChildAt(mDownPosition - getFirstVisiblePosition()) : null;
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwipingView != null) {
                    float dx = ev.getX() - mDownX;
                    // With a slop of 16 px, dx 20 and dy 5 start a swipe, while dx 20 and dy 25
                    // leave the vertical scroll to the list.
                    if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                        mSwiping = true;
                        // A cancelled copy makes the ListView drop its own press and scroll
                        // tracking once the swipe takes over; it is recycled because it was
                        // obtained.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (mSwiping) {
                        mSwipingView.setTranslationX(dx);
                        // Returning without calling super keeps the list from scrolling during the
                        // swipe.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    float dx = ev.getX() - mDownX;
                    View view = mSwipingView;
                    mSwipingView = null;
                    // Only a real release dismisses; at a width of 1080 px the drag must pass 360
                    // px, and its sign picks the side.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f) {
                        swipeOut(view, mDownPosition, dx > 0, true);
                    } else {
                        view.animate().translationX(0).setDuration(DISMISS_MS).start();
                    }
                    return true;
                }
                mSwipingView = null;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * getCount includes headers and footers, so these bounds keep only adapter rows.
     */
    private boolean isItem(int position) {
        return position != INVALID_POSITION && position >= getHeaderViewsCount()
                && position < getCount() - getFooterViewsCount();
    }

    /**
     * Swipes the first item away, as the clean-all does for each item.
     */
    public void performSwipeItem() {
        int position = getHeaderViewsCount();
        if (!isItem(position)) {
            return;
        }
        View view = getChildAt(position - getFirstVisiblePosition());
        // When the first row is scrolled off, its child index falls outside the attached children
        // and getChildAt gives null, so the dismissal is reported at once without animation.
        if (view == null) {
            dispatchDismiss(false, position, null);
            return;
        }
        // Programmatic swipes always leave to the right and are reported as not made by the user.
        swipeOut(view, position, true, false);
    }

    private void swipeOut(final View view, final int position, boolean toRight, final boolean byUser) {
        // Starts from the current translation so a row already dragged carries on from where it
        // is.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.getTranslationX(),
                toRight ? getWidth() : -getWidth());
        animator.setDuration(DISMISS_MS);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSwipeAnimators.remove(animation);
                dispatchDismiss(byUser, position, view);
            }
        });
        mSwipeAnimators.add(animator);
        animator.start();
    }

    private void dispatchDismiss(boolean byUser, int position, View view) {
        if (view != null) {
            // The list reuses row views, so the offset is cleared before the view can show another
            // item.
            view.setTranslationX(0);
        }
        if (mListener != null) {
            mListener.onDismiss(byUser, new int[] {position});
        }
    }

    /**
     * The visible items shake sideways until the shake is cleared.
     */
    public void startShakeAnimators() {
        clearShakeAnimations();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The offsets are raw pixels: right 8, back, left 8, back.
            ObjectAnimator shake = ObjectAnimator.ofFloat(child, View.TRANSLATION_X, 0, 8, 0, -8, 0);
            shake.setDuration(SHAKE_MS * 4);
            // Repeats until cleared; rows attached later do not shake.
            shake.setRepeatCount(ValueAnimator.INFINITE);
            shake.start();
            mShakeAnimators.add(shake);
        }
    }

    public void clearShakeAnimations() {
        for (Animator a : new ArrayList<Animator>(mShakeAnimators)) {
            a.cancel();
        }
        mShakeAnimators.clear();
        resetChildren();
    }

    public void clearSwipeAnimations() {
        for (Animator a : new ArrayList<Animator>(mSwipeAnimators)) {
            // Listeners go first because cancelling fires onAnimationEnd, which would otherwise
            // report a dismissal for every cleared swipe.
            a.removeAllListeners();
            a.cancel();
        }
        mSwipeAnimators.clear();
        resetChildren();
    }

    private void resetChildren() {
        // Resets every attached child, including one the user may be dragging at that moment.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(0);
        }
    }
}
