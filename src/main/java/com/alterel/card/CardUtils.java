package com.alterel.card;

import android.view.View;

public class CardUtils {

    /**
     * Changes the view's visibility only when it differs, so no relayout is asked for nothing.
     */
    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
