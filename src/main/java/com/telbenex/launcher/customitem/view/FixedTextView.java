/*
 * Text view that, once built, rescales its text size using the display density and font scale from
 * the current resources.
 */
package com.telbenex.launcher.customitem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.cmcm.gl.widget.GLTextView;

public class FixedTextView extends GLTextView {
    public FixedTextView(Context context) {
        super(context);
        scaleTextSizeToDensity();
    }

    public FixedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleTextSizeToDensity();
    }

    public FixedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleTextSizeToDensity();
    }

    private void scaleTextSizeToDensity() {
        float textSize = getTextSize();
        // Text sizes of 1 or below are left alone. For example, 30 px with density 3 and
        // scaledDensity 3 gives 30*3/9 = 10, plus 0.9 is 10.9, and the cast truncates it to 10.
        if (textSize > 1) {
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            float scaleBase = metrics == null ? 1 : metrics.density;
            float scaledDensity = metrics == null ? 1 : metrics.scaledDensity;
            // Add 0.9 to round up in practice.
            setTextSize((int) (textSize * scaleBase / (scaledDensity * scaledDensity) + 0.9));
        }
    }
}
