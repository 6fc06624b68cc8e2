package com.telbenex.launcher;

/**
 * Scrolls the pages while a drag holds at a screen edge.
 */
public interface DragScroller {
    void scrollLeft();

    void scrollRight();

    void stopScroll();

    /** 2 for the left zone, 1 for the right zone, -1 to let the point decide. */
    int getScrollZone(int x, int width, int zone);

    boolean canScrollDirection(int x, int y, int direction);
}
