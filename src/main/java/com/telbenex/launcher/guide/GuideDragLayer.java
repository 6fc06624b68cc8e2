/*
 * Overlay that carries a drag in the guide. It records where each touch goes down, and once
 * startDrag builds a session, it takes over the rest of the gesture. It moves the drag views and
 * count badge with the finger and lets the workspace highlight the folder under it. On release, it
 * asks the workspace to accept the drop and tells the source the outcome. Every touch coordinate
 * is first clamped into the visible area.
 */
package com.telbenex.launcher.guide;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

class GuideDragLayer extends FrameLayout {

    private GuideWorkspace workspace;
    /**
     * Current drag state passed to the workspace and the drag source; it is replaced on each
     * startDrag and kept after endDrag.
     */
    private GuideDropTarget.DragInfo session;
    private DragGuideActivity activity;

    private Rect visibleRect = new Rect();
    private int[] localPos = new int[2];
    private boolean dragging;

    private int downX;
    private int downY;

    public GuideDragLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    void attach(DragGuideActivity activity) {
        this.activity = activity;
        this.workspace = activity.getWorkspace();
    }

    /**
     * Returning dragging lets events pass to the children until a drag starts, after which
     * onTouchEvent receives the rest of the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int[] pos = clampToVisible(event.getX(), event.getY());
        int x = pos[0];
        int y = pos[1];
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    drop();
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return false;
        }
        int action = event.getAction();
        int[] pos = clampToVisible(event.getX(), event.getY());
        int x = pos[0];
        int y = pos[1];
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moveDragItems(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                moveDragItems(x, y);
                break;
            case MotionEvent.ACTION_UP:
                moveDragItems(x, y);
                if (dragging) {
                    drop();
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return true;
    }

    /**
     * Uses the last intercepted ACTION_DOWN, so it belongs to the current gesture. dx and dy are
     * that point's offset from the view's top-left corner in this layer, which keeps the grab
     * point under the finger.
     */
    void startDrag(GuideDragSource source, View v) {
        Rect bounds = new Rect();
        offsetDescendantRectToMyCoords(v, bounds);
        int cellX = bounds.left;
        int cellY = bounds.top;
        int dx = downX - cellX;
        int dy = downY - cellY;

        List<GuideDragView> views = source.createDragViews(v);

        session = new GuideDropTarget.DragInfo();
        session.source = source;
        session.dragViews = views;

        layoutDragItems(downX, downY, dx, dy);
        moveDragItems(downX, downY);
        dragging = true;
    }

    /**
     * Lays out drag views from last to first, passing each one its index. A count badge is added
     * only when more than one view is dragged.
     */
    private void layoutDragItems(int x, int y, int originX, int originY) {
        for (int i = session.dragViews.size() - 1; i >= 0; i--) {
            GuideDragView dragView = session.dragViews.get(i);
            dragView.launchFrom(x, y, originX, originY, i);
        }
        int count = session.dragViews.size();
        if (count > 1) {
            session.countView = new GuideDragCountView(activity);
            session.countView.show(x, y, originX, originY, count);
        }
    }

    private void moveDragItems(int x, int y) {
        for (GuideDragView dragView : session.dragViews) {
            dragView.moveTo(x, y);
        }
        if (session.countView != null) {
            session.countView.moveTo(x, y);
        }
        session.touchX = x;
        session.touchY = y;
        // touchX and touchY are set before highlightFolder, so the session it receives holds the
        // current point.
        workspace.highlightFolder(session);
    }

    /**
     * Clamps into [left, right - 1] and [top, bottom - 1], so with a visible width of 1080, x 1200
     * becomes 1079 and x -5 becomes 0. Every call reuses the same returned array, so read it
     * before clamping again.
     */
    private int[] clampToVisible(float x, float y) {
        getLocalVisibleRect(visibleRect);
        localPos[0] = (int) Math.max(visibleRect.left, Math.min(x, visibleRect.right - 1));
        localPos[1] = (int) Math.max(visibleRect.top, Math.min(y, visibleRect.bottom - 1));
        return localPos;
    }

    private void drop() {
        boolean success = workspace.acceptDrop(session);
        session.source.endDrag(session, success);
    }

    /**
     * Only clears the flag; the session and its views are left as they are.
     */
    private void endDrag() {
        if (dragging) {
            dragging = false;
        }
    }
}
