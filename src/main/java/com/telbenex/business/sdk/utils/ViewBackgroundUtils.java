/*
 * Sets a view's background, doing nothing for a null view and passing a null drawable on as it is.
 */
package com.telbenex.business.sdk.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Sets view backgrounds.
 */
public class ViewBackgroundUtils {

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }
}
