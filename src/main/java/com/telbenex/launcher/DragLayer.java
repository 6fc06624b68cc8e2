package com.telbenex.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLFrameLayout;

/**
 * The launcher's root view. It holds the pages, the dock and the views dragged over them, and hands touches to the
 * {@link DragController} while a drag is on.
 */
public class DragLayer extends GLFrameLayout {
    private static final String TAG = "DragLayer";

    private DragController dragController;
    private boolean interactionEnabled;
    private int scrollDirection = -1;
    private final int[] tmpXY = new int[2];

    public DragLayer(Context context) {
        this(context, null);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMotionEventSplittingEnabled(false);
    }

    public void setDragController(DragController controller) {
        dragController = controller;
    }

    /** FolderController sets it true while a folder opens or shows, false when it closes. */
    public void setInteractionEnabled(boolean enabled) {
        interactionEnabled = enabled;
    }

    public boolean isInteractionEnabled() {
        return interactionEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragController != null && dragController.onInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragController != null && dragController.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            GLView child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).customPosition) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            GLView child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).customPosition) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, lp.width), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, lp.height), MeasureSpec.EXACTLY));
            }
        }
    }

    /** Params of the layer's children; a child with customPosition is placed at x, y with its own size. */
    public static class LayoutParams extends GLFrameLayout.LayoutParams {
        public int x;
        public int y;
        public boolean customPosition;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Turns a point of this layer into a point of the descendant view. */
    public void convertCoordinates(GLView descendant, int[] xy) {
        Rect r = new Rect(0, 0, 0, 0);
        offsetDescendantRectToMyCoords(descendant, r);
        xy[0] -= r.left;
        xy[1] -= r.top;
    }

    /** The top left corner of the descendant in this layer's coordinates. */
    public void getLocationInDragLayer(GLView descendant, int[] loc) {
        Rect r = new Rect(0, 0, 0, 0);
        offsetDescendantRectToMyCoords(descendant, r);
        loc[0] = r.left;
        loc[1] = r.top;
    }

    /** The side a drag is scrolling the pages to, for its edge glow. */
    public void setScrollDirection(int direction) {
        scrollDirection = direction;
        invalidate();
    }

    public void onScrollStopped() {
        scrollDirection = -1;
        invalidate();
    }

    public int getScrollDirection() {
        return scrollDirection;
    }

    /** Logs what the layer holds at a moment of a drag, to find views left behind. */
    public void traceEvent(String when) {
        Log.d(TAG, when + ": " + getChildCount() + " children, interaction " + interactionEnabled);
    }
}
