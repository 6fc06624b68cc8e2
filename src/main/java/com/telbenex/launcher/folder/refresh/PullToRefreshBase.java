package com.telbenex.launcher.folder.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.cmcm.gl.widget.GLLinearLayout;

/**
 * A view that can be pulled down past the top of its content (the "refreshable view") to ask for a
 * refresh. The header offset is this view's negative scroll: pulled down by 100 px, getScrollY() is
 * -100. A pull released beyond the pull distance starts a refresh, a shorter one springs back.
 * Children given in a layout go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends GLView> extends GLLinearLayout {
    /** Folders' lists can be pulled to refresh (FolderLayout); its first-run hint follows this. */
    public static final boolean ENABLED = true;
    /** A tap on the page while it refreshes ends the refresh. */
    public static final boolean TAP_TO_RESET = false;
    /** The pull follows the finger at this fraction. */
    static final float FRICTION = 2.0f;

    public enum Mode {
        DISABLED, PULL_FROM_START;

        public boolean canPull() {
            return this != DISABLED;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, OVERSCROLLING
    }

    public interface OnRefreshListener<V extends GLView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Follows the pull: its offset, the start of a refresh and the header's offset. */
    public interface OnPullListener {
        void onPullOffset(int offset);

        void onRefreshStart();

        void onHeaderOffsetChanged(int offset);
    }

    private final T refreshableView;
    private final int touchSlop;
    private final int pullDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean enabled = true;
    private boolean dragging;
    private float downY;
    private float lastY;
    private OnRefreshListener<T> refreshListener;
    private OnPullListener pullListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (115 * context.getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new GLLinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the content is at its top, so that a downward drag pulls. */
    protected abstract boolean isReadyForPull();

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof GLViewGroup && child != refreshableView) {
            ((GLViewGroup) refreshableView).addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setOnPullListener(OnPullListener listener) {
        pullListener = listener;
    }

    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    public boolean isPulledDown() {
        return getScrollY() < 0;
    }

    public int getHeaderOffset() {
        return -getScrollY();
    }

    public void setState(State state) {
        this.state = state;
        if (state == State.REFRESHING) {
            if (pullListener != null) {
                pullListener.onRefreshStart();
            }
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        }
    }

    /** Moves the header: a negative value shows that many pixels of it. */
    public void setHeaderScroll(int value) {
        scrollTo(0, Math.min(0, value));
        if (pullListener != null) {
            pullListener.onHeaderOffsetChanged(getHeaderOffset());
        }
    }

    public void updateScrollState() {
        if (pullListener != null) {
            pullListener.onPullOffset(getHeaderOffset());
        }
    }

    /** true: shows the header and refreshes; false: ends a refresh. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            setHeaderScroll(-pullDistance);
            setState(State.REFRESHING);
        } else {
            onRefreshComplete();
        }
    }

    public void onRefreshComplete() {
        resetState(false, true, -1);
    }

    /** Ends a pull or refresh and brings the header back up. */
    public void resetState(boolean notify, boolean animate, int duration) {
        state = State.RESET;
        scrollBack(notify, animate, duration);
    }

    /** Brings the header back up, with an animation of the duration given (-1: the default). */
    public void scrollBack(boolean notify, boolean animate, int duration) {
        if (state != State.REFRESHING) {
            state = State.RESET;
        }
        if (!animate || getScrollY() == 0) {
            setHeaderScroll(0);
        } else {
            android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(getScrollY(), 0);
            animator.setDuration(duration > 0 ? duration : 200);
            animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                    setHeaderScroll((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
        if (notify) {
            updateScrollState();
        }
    }

    private boolean canPullNow() {
        return enabled && mode.canPull() && state != State.REFRESHING;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPullNow()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull() && ev.getY() - downY > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                    setState(State.PULL_TO_REFRESH);
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPullNow()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    lastY = ev.getY();
                    int offset = (int) ((lastY - downY) / FRICTION);
                    setHeaderScroll(-offset);
                    setState(offset >= pullDistance ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                    updateScrollState();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                    } else {
                        scrollBack(true, true, -1);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
