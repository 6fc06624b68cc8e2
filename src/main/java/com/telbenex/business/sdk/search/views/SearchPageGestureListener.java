/*
 * Gesture callbacks for GestureDetector that report no event as handled, so a detector using them
 * does not claim touches for its view. onDown clears the scroll offset and the shared consumed
 * flag at the start of each gesture. The constructor stores a runnable given by the owning view.
 */
package com.telbenex.business.sdk.search.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SearchPageGestureListener implements GestureDetector.OnGestureListener {
    /**
     * Static, so every instance of this listener shares one flag and any onDown resets it for all
     * of them.
     */
    private static boolean touchConsumed = false;
    private float scrollOffset = 0;
    private Runnable tapAction;
    public SearchPageGestureListener(Runnable tapAction) {
        this.tapAction = tapAction;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false from onDown tells the detector this listener does not claim the gesture.
        scrollOffset = 0;
        touchConsumed = false;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
