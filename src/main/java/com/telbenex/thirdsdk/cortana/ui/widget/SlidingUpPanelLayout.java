/*
 * Lays out two children: child 0 fills the layout, and child 1, the panel, is full height with its
 * top placed from slideOffset. setPanelState and drags both go through moveTo and changeState.
 * moveTo stores the offset, requests layout and reports the slide; changeState records the state
 * and reports real changes. Touch handling records the down point, turns a vertical move beyond
 * the touch slop into a drag, and on release snaps to EXPANDED or COLLAPSED. Listeners are called
 * on a copy of the list.
 */
package com.telbenex.thirdsdk.cortana.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout of two children: the main content, and a panel that slides up over it from the bottom.
 * Collapsed, the panel shows its minimum height; expanded, it covers the layout; anchored, half of
 * it. The panel is dragged vertically while dragging is allowed.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    /**
     * The offset set for ANCHORED, and also the threshold that a released drag compares against to
     * choose EXPANDED or COLLAPSED.
     */
    private static final float ANCHOR_OFFSET = 0.5f;

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private PanelState state = PanelState.COLLAPSED;
    /**
     * 0 is collapsed, 1 expanded and -1 hidden; drags keep it within 0..1.
     */
    private float slideOffset = 0f;
    private boolean canDrag = true;
    private OnClickListener fadeOnClickListener;
    private final int touchSlop;
    /**
     * downY and downOffset are taken on ACTION_DOWN and are the reference a drag's offset is
     * computed from. dragging is set once movement passes the slop and is cleared on release.
     */
    private float downY;
    private float downOffset;
    private boolean dragging;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    /**
     * Called when the uncovered main content is tapped while the panel is not collapsed.
     */
    public void setFadeOnClickListener(OnClickListener listener) {
        fadeOnClickListener = listener;
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState newState) {
        // DRAGGING is only entered from touch handling, so requests for it are ignored, and so are
        // null requests.
        if (newState == null || newState == PanelState.DRAGGING) {
            return;
        }
        float offset = newState == PanelState.EXPANDED ? 1f
                : newState == PanelState.ANCHORED ? ANCHOR_OFFSET
                : newState == PanelState.HIDDEN ? -1f : 0f;
        // moveTo runs before changeState, so listeners get onPanelSlide before
        // onPanelStateChanged.
        moveTo(offset);
        changeState(newState);
    }

    private View getPanel() {
        // Null until a second child exists, so listeners may then receive a null panel.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void changeState(PanelState newState) {
        PanelState previous = state;
        state = newState;
        // Only a real change is reported, so repeated DRAGGING calls during one drag notify once.
        if (previous != newState) {
            // Iterating a copy lets a listener add listeners during the callback without breaking
            // the loop.
            for (PanelSlideListener listener : new ArrayList<>(listeners)) {
                listener.onPanelStateChanged(getPanel(), previous, newState);
            }
        }
    }

    private void moveTo(float offset) {
        // An unchanged offset triggers neither a layout request nor a slide callback.
        if (offset == slideOffset) {
            return;
        }
        slideOffset = offset;
        requestLayout();
        for (PanelSlideListener listener : new ArrayList<>(listeners)) {
            // Hidden's -1 is reported as 0, so listeners only ever see 0..1.
            listener.onPanelSlide(getPanel(), Math.max(0f, offset));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is measured exactly to the layout's full size, whatever its layout
            // params.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, r - l, height);
        }
        View panel = getPanel();
        if (panel != null) {
            int top = panelTop(panel, height);
            panel.layout(0, top, r - l, top + height);
        }
    }

    private int panelTop(View panel, int height) {
        // collapsedTop leaves the panel's minimum height visible, and the top moves linearly to 0
        // as the offset goes to 1. Example: height 1920 and minimum 200 give collapsedTop 1720,
        // and offset 0.5 gives top 860.
        int collapsedTop = height - panel.getMinimumHeight();
        if (slideOffset < 0) {
            // Hidden places the panel's top at the bottom edge, fully off screen.
            return height;
        }
        return (int) (collapsedTop - slideOffset * collapsedTop);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View panel = getPanel();
        if (panel == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = slideOffset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move is intercepted only when dragging is allowed, it is no higher than the
                // slop above the panel top, and its vertical travel exceeds the slop. Once set,
                // dragging stays true until release, so the rest of the gesture comes to
                // onTouchEvent.
                if (canDrag && ev.getY() >= panel.getTop() - touchSlop
                        && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = getPanel();
        if (panel == null) {
            return false;
        }
        int height = getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = slideOffset;
                // Touches above a collapsed panel go to the views beneath.
                return ev.getY() >= panel.getTop() || state != PanelState.COLLAPSED;
            case MotionEvent.ACTION_MOVE:
                // height > 0 skips moves that arrive before the first layout.
                if (canDrag && height > 0) {
                    if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        // range is the panel's travel in pixels; moving the finger up raises the
                        // offset. Example: range 1720, downOffset 0 and a finger 430 px higher
                        // give 0.25. max(1, range) avoids dividing by zero when the minimum height
                        // equals the layout height.
                        float range = height - panel.getMinimumHeight();
                        float offset = downOffset + (downY - ev.getY()) / Math.max(1f, range);
                        // Clamping to 0..1 means a drag can never reach the hidden offset.
                        moveTo(Math.max(0f, Math.min(1f, offset)));
                        changeState(PanelState.DRAGGING);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A released drag snaps to EXPANDED at offset 0.5 or more and to COLLAPSED
                    // below it; ANCHORED is never chosen here.
                    setPanelState(slideOffset >= ANCHOR_OFFSET ? PanelState.EXPANDED : PanelState.COLLAPSED);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        && ev.getY() < panel.getTop() && state != PanelState.COLLAPSED
                        && fadeOnClickListener != null) {
                    // Only a tap with no drag, on ACTION_UP, above the panel top and while not
                    // collapsed reaches the fade listener.
                    fadeOnClickListener.onClick(this);
                }
                return true;
            default:
                // Other actions are consumed as well.
                return true;
        }
    }
}
