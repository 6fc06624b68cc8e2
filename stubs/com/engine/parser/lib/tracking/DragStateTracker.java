// Stand-in for the drag tracker of the maker's theme engine (com.engine.parser): keeps the home screen's drag state and points for the theme's effects; draws nothing.
package com.engine.parser.lib.tracking;

public final class DragStateTracker {
    private static boolean dragging;
    private static int downX;
    private static int downY;
    private static int startX;
    private static int startY;
    private static int x;
    private static int y;

    private DragStateTracker() {
    }

    public static void setDragging(boolean isDragging) {
        dragging = isDragging;
    }

    public static void onTouchDown(int touchX, int touchY) {
        downX = touchX;
        downY = touchY;
    }

    public static void onDragStart(int touchX, int touchY) {
        startX = touchX;
        startY = touchY;
        x = touchX;
        y = touchY;
    }

    public static void setDragPosition(int touchX, int touchY) {
        x = touchX;
        y = touchY;
    }
}
