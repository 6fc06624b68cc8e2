package com.welrovan.dialer.interactions;

import android.graphics.Point;

/**
 * Remembers the screen position of the last touch-down, which a call passes on so the in-call
 * screen can grow from the touched place.
 */
public class TouchTracker {
    private static final TouchTracker INSTANCE = new TouchTracker();
    private final Point point = new Point();

    public static TouchTracker getInstance() {
        return INSTANCE;
    }

    public void record(int x, int y) {
        point.set(x, y);
    }

    public Point getTouchPoint() {
        return new Point(point);
    }
}
