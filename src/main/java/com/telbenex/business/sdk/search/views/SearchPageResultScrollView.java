/*
 * A ScrollView that holds a SearchController and builds a GestureDetector in every constructor.
 * The detector's listener is given a runnable that asks the controller to show the keyboard when
 * the controller is set.
 */
package com.telbenex.business.sdk.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.ScrollView;

public class SearchPageResultScrollView extends ScrollView {
    private GestureDetector gestureDetector;

    public SearchPageResultScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public SearchPageResultScrollView(Context context) {
        super(context);
        initGestureDetector();
    }

    public SearchPageResultScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector();
    }

    /**
     * Optional; stays null until setController is called, and the runnable checks it each time it
     * runs.
     */
    private SearchController controller;

    public void setController(SearchController controller) {
        this.controller = controller;
    }

    private void initGestureDetector() {
        // The runnable reads the controller field when it runs, not when it is created, so a
        // controller set later is used.
        gestureDetector =
            new GestureDetector(getContext(), new SearchPageGestureListener(new Runnable() {
                @Override
                public void run() {
                    if (controller != null) {
                        controller.showKeyboard();
                    }

                }
            }));
    }

}
