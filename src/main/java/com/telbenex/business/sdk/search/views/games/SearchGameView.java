/*
 * Hosts the online-games card and forwards its lifecycle to a SearchGameController. Every
 * constructor chains to the three-argument one, which creates the controller. onFinishInflate
 * binds the child views. show refreshes the card and subscribes to update events. hide clears the
 * card, unsubscribes and hides it. Detaching from the window also unsubscribes.
 */
package com.telbenex.business.sdk.search.views.games;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.telbenex.business.sdk.search.views.SearchController;

public class SearchGameView extends LinearLayout {

    private SearchGameController controller;

    public SearchGameView(Context context) {
        this(context, null);
    }

    public SearchGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchGameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Created here, before inflation finishes, so the controller already exists when
        // onFinishInflate calls bindViews.
        controller = new SearchGameController(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        controller.bindViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (controller != null) {
            // Unregistering here stops event 1 from reaching the controller after the view leaves
            // the window, even if hide was never called.
            controller.unregister();
        }
    }

    public void show() {
        controller.refresh();
        // Registering after the refresh means later event-1 refreshes only begin once the first
        // state has been set.
        controller.register();
    }

    public void hide() {
        controller.clearGames();
        controller.unregister();
        // Hides the view directly instead of through the controller, whichever check would
        // otherwise apply.
        setVisibility(GONE);
    }

    public void refresh() {
        controller.update();
    }

    public boolean isGameAvailable() {
        return controller.canShow();
    }

    public void setSearchController(SearchController searchController) {
        controller.setSearchController(searchController);
    }

}
