package com.welrovan.dialer.util;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs work once a view has been laid out, when its size is known.
 */
public class ViewUtils {

    /**
     * Runs the runnable after the view's next layout, or at once when it already has a size and
     * forceLayout is false.
     */
    public static void runAfterLayout(final View view, boolean forceLayout, final Runnable runnable) {
        if (!forceLayout && view.getWidth() > 0) {
            runnable.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
        if (forceLayout) {
            view.requestLayout();
        }
    }
}
