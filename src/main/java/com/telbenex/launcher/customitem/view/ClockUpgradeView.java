package com.telbenex.launcher.customitem.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The clock face of the "upgraded" (flat) clock and weather widget; its tag is the widget item.
 */
public class ClockUpgradeView extends ClockBaseView {
    public ClockUpgradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
