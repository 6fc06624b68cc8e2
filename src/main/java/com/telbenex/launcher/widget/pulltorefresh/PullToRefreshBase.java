/*
 * A vertical LinearLayout whose first child is a hidden header. While the subclass reports it is
 * at its top, a downward drag longer than the touch slop is taken from the children. The header
 * then follows half the finger's travel. Releasing past threshold starts a refresh, which lasts
 * until onRefreshComplete.
 */
package com.telbenex.launcher.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;

/**
 * A view that refreshes when pulled down from its top: a header shows the pull and, past the
 * threshold, the release starts a refresh; onRefreshComplete hides the header again.
 */
public abstract class PullToRefreshBase extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    private final TextView header;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private boolean headerResizeEnabled;
    private float downY;
    private boolean pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64 dp; at density 3 that is 192 px of header, which takes 384 px of finger travel, since
        // the pull counts half.
        threshold = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    /** Whether the refreshable view is scrolled to its top, so a pull may start. */
    protected abstract boolean isReadyForPull();

    /** A refresh started (by a pull or setRefreshing). */
    protected abstract void onRefreshStarted();

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setHeaderResizeEnabled(boolean enabled) {
        headerResizeEnabled = enabled;
    }

    /** Shows the refreshing header and starts a refresh once the view runs its queue. */
    public void setRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        // With the refreshing flag set, touch interception stops, so no new pull can start until
        // onRefreshComplete.
        showHeader(R.string.pull_to_refresh_refreshing, LayoutParams.WRAP_CONTENT);
        // Not called directly, so a caller of setRefreshing, including the touch handler, returns
        // before onRefreshStarted runs.
        post(new Runnable() {
            @Override
            public void run() {
                onRefreshStarted();
            }
        });
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    private void showHeader(int text, int height) {
        header.setText(text);
        // Unless resizing is enabled, the header keeps its natural height and the pull only
        // changes its text.
        header.getLayoutParams().height = headerResizeEnabled || height == LayoutParams.WRAP_CONTENT
                ? height : LayoutParams.WRAP_CONTENT;
        header.setVisibility(VISIBLE);
        header.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled or refreshing, every touch goes to the children.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new touch sets the origin that later moves are measured from and clears any
            // earlier pull.
            downY = ev.getY();
            pulling = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && isReadyForPull() && ev.getY() - downY > touchSlop) {
            pulling = true;
        }
        // Stays false on a down event so the children see the touch start; it becomes true only
        // once a pull is recognised.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        // Halving the finger's travel makes the header move at half speed; an upward drag gives a
        // negative value, which is clamped to 0 for the header height.
        float pulled = (ev.getY() - downY) / 2;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                showHeader(pulled > threshold ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull,
                        (int) Math.max(0, pulled));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // A cancelled gesture never refreshes, even past the threshold.
                if (pulled > threshold && ev.getAction() == MotionEvent.ACTION_UP) {
                    setRefreshing();
                } else {
                    header.setVisibility(GONE);
                }
                return true;
            default:
                return true;
        }
    }
}
