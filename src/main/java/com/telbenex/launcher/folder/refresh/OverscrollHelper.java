package com.telbenex.launcher.folder.refresh;

import android.annotation.TargetApi;

/**
 * Applies the "Static Over-scroll" mode in Pull-to-Refresh by moving the
 * header of a {@link PullToRefreshBase}.
 */
@TargetApi(9)
public final class OverscrollHelper {

    /**
     * A scale of 1 moves the header one pixel per pixel of over-scroll.
     */
    static final float DEFAULT_OVERSCROLL_SCALE = 1f;

    /**
     * Helper method for Refreshable Views to implement their `overscroll`
     * method.
     *
     * @param view - PullToRefreshBase which is doing the
     *            over-scrolling
     *
     * @param deltaX - Change in X in pixels
     *
     * @param scrollX - Current X scroll value in pixels
     *
     * @param deltaY - Change in Y in pixels
     *
     * @param scrollY - Current Y scroll value in pixels
     *
     * @param scrollRange - Scrollable range
     *
     * @param isTouchEvent - If the over-scroll is being done via touch
     *            event.
     */
    public static void applyOverscroll(PullToRefreshBase<?> view, int deltaX,
            int scrollX, int deltaY, int scrollY, int scrollRange, boolean isTouchEvent) {
        applyOverscroll(view, deltaX, scrollX, deltaY, scrollY, scrollRange, 0,
                DEFAULT_OVERSCROLL_SCALE, isTouchEvent);
    }

    /**
     * Helper method for Refreshable Views to implement their `overscroll`
     * method.
     *
     * @param view - PullToRefreshBase which is doing the
     *            over-scrolling
     *
     * @param deltaX - Change in X in pixels
     *
     * @param scrollX - Current X scroll value in pixels
     *
     * @param deltaY - Change in Y in pixels
     *
     * @param scrollY - Current Y scroll value in pixels
     *
     * @param scrollRange - Scrollable range
     *
     * @param fuzzyThreshold - Amount of fuzziness to give the
     *            over-scroll detection
     *
     * @param scaleFactor - Scale amount for when over-scrolling via
     *            code
     *
     * @param isTouchEvent - If the over-scroll is being done via touch
     *            event.
     */
    public static void applyOverscroll(PullToRefreshBase<?> view, int deltaX,
            int scrollX, int deltaY, int scrollY, int scrollRange, int fuzzyThreshold,
            float scaleFactor, boolean isTouchEvent) {
        // Header offset before this event. 0 means the header is at rest.
        final int currentScrollValue = view.getScrollY();

        if (view.getMode().canPull() && !isTouchEvent) {

            // Content scroll this delta would reach: below 0 is past the top, above scrollRange is
            // past the end.
            final int newScrollValue = (deltaY + scrollY);
            // With fuzzyThreshold 0, scrollY 0, deltaY -30: -30 < 0, so the header scroll becomes
            // 1 * (0 + -30) = -30.
            if (newScrollValue < (0 - fuzzyThreshold)) {
                // The state changes only when over-scroll starts from a resting header, not on
                // every following event.
                if (currentScrollValue == 0) {
                    view.setState(PullToRefreshBase.State.OVERSCROLLING);
                }

                view.setHeaderScroll((int) (scaleFactor * (currentScrollValue + newScrollValue)));
                view.updateScrollState();
            } else if (newScrollValue > (fuzzyThreshold + scrollRange)) {
                if (currentScrollValue == 0) {
                    view.setState(PullToRefreshBase.State.OVERSCROLLING);
                }

                // Only the part beyond the end moves the header. With scrollRange 500, scrollY
                // 500, deltaY 20: 520 - 500 gives 20.
                view.setHeaderScroll((int) (scaleFactor * (currentScrollValue + newScrollValue - scrollRange)));
                view.updateScrollState();
            }
        }
    }
}
