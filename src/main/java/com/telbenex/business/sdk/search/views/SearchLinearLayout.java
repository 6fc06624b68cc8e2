/*
 * A LinearLayout that judges, from the movement since each down event, whether a gesture is mainly
 * horizontal and should stay with its children, or may be taken over here. onInterceptTouchEvent
 * sums travel on each axis and stops intercepting once horizontal travel leads; otherwise it asks
 * a GestureDetector and then the superclass. onTouchEvent consumes down events that land outside
 * the keyword view. The detector's listener is given a runnable that asks the controller, when one
 * is set, to show the keyboard.
 */
package com.telbenex.business.sdk.search.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SearchLinearLayout extends LinearLayout {
    private float lastX;
    private float lastY;
    /**
     * Absolute travel on each axis, summed since the last down event; comparing the two sums
     * decides which view gets the gesture.
     */
    private float totalDx;
    private float totalDy;
    private View keywordView;
    private GestureDetector gestureDetector;

    private SearchController controller;

    public SearchLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector();
    }

    public SearchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public SearchLinearLayout(Context context) {
        super(context);
        initGestureDetector();
    }

    public void setController(SearchController controller) {
        this.controller = controller;
    }

    public void setKeywordView(View view){
        keywordView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each down event starts a new gesture, so the sums and the last point are reset
                // here.
                totalDx = 0;
                totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                totalDx += Math.abs(x - lastX);
                totalDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                // Example: a move from (10,10) to (40,20) gives totalDx 30 and totalDy 10, so the
                // layout does not intercept and a horizontally scrolling child keeps the touch.
                if (totalDx > totalDy) {
                    return false;
                }
                break;
        }

        // Vertical or still gestures reach the detector; if it reports the event handled, the
        // layout takes the rest of the gesture from its children.
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        // keywordView must be set through setKeywordView before a down event reaches here. A down
        // outside its hit rectangle is consumed so this layout keeps the rest of the gesture; a
        // down inside gets the default handling.
        if (action == MotionEvent.ACTION_DOWN){
            int x = (int)event.getX();
            int y = (int)event.getY();
            Rect rect = new Rect();
            keywordView.getHitRect(rect);
            if (!rect.contains(x, y)){
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void initGestureDetector() {
        gestureDetector =
            new GestureDetector(getContext(), new SearchPageGestureListener(new Runnable() {
                @Override
                public void run() {
                    if (controller != null) {
                        controller.showKeyboard();
                    }

                }
            }));
    }
}
