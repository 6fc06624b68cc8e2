package com.alterel.notificationclean.view.swipe;

/**
 * Callbacks of NCSwipeListView; override the ones needed.
 */
public class NCSwipeListViewListenerAdapter {

    /**
     * Items left the list: swiped away by the user (isCancel true) or dismissed one by one while
     * the list is cleaned (false). Positions are list positions, highest first.
     */
    public void onDismiss(boolean isCancel, int[] reverseSortedPositions) {
    }

    public void onClickFrontView(int position) {
    }
}
