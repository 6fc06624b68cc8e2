/*
 * A ProgressBar whose startLoading and stopLoading only switch its visibility between VISIBLE and
 * GONE; the two-argument constructor also makes it indeterminate.
 */
package com.alterel.notificationclean.view.funclean;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinner shown while the held-back notifications load.
 */
public class CMLoadingView extends ProgressBar {

    public CMLoadingView(Context context) {
        super(context);
    }

    public CMLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void startLoading() {
        setVisibility(VISIBLE);
    }

    public void stopLoading() {
        setVisibility(GONE);
    }
}
