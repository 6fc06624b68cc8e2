/*
 * Defines one method that returns a Typeface for a given Context.
 */
package com.telbenex.business.sdk.wrapper;

import android.content.Context;
import android.graphics.Typeface;

public interface FontProvider {
    public Typeface getTypeface(Context context);
}
