package com.telbenex.launcher;

import com.cmcm.gl.widget.GLScrollView;

/**
 * Scrolls a folder's page while an icon is dragged at its top or bottom edge.
 */
public class ScrollHelper {
    private final GLScrollView scrollView;

    public ScrollHelper(GLScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /** A drag at y (in the page): near an edge the page scrolls that way, a little each call. */
    public void onDragOver(int y) {
        int zone = scrollView.getHeight() / 8;
        if (y < zone) {
            scrollView.scrollBy(0, -zone / 4);
        } else if (y > scrollView.getHeight() - zone) {
            scrollView.scrollBy(0, zone / 4);
        }
    }
}
