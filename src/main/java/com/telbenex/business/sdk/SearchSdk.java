package com.telbenex.business.sdk;

/**
 * The host of the search bar (the launcher): it gives the search page its activity and moves its
 * workspace with the bar.
 */
public interface SearchSdk extends SearchHost {

    /**
     * Told when the user starts a search; returns true when it consumed the event.
     */
    interface SearchCallback {
        boolean onEvent(String event);
    }

    boolean isDestroyed();

    /**
     * The search page opens: the host tells whoever gives way to a search.
     */
    void onSearchStart();

    boolean isSearchShowing();

    /**
     * The bar was switched on or off, so the workspace keeps or drops its top padding.
     */
    void setActive(boolean active);

    void setOffset(int searchBarHeight);

    void setTranslationOffset(float offset);
}
