package com.telbenex.business.sdk.search;

import android.view.MotionEvent;

/**
 * The host's say over the search bar: it may veto clicks and searches and hears touches,
 * refreshes and the start of a search.
 */
public interface SearchEventListener {

    boolean canHandleClick();

    boolean canLongClick();

    boolean canSearch(String keyword);

    void onRefresh();

    void onSearchStart();

    void onTouchEvent(MotionEvent event);
}
