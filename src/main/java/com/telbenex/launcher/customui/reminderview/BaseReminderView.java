package com.telbenex.launcher.customui.reminderview;

import android.content.Context;
import android.util.AttributeSet;

import com.cmcm.gl.widget.GLRelativeLayout;

/**
 * The base of the small reminder bubbles laid over the pages (lucky box, weather tips); each
 * places and measures itself.
 */
public class BaseReminderView extends GLRelativeLayout {
    public BaseReminderView(Context context) {
        super(context);
    }

    public BaseReminderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseReminderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The GL views take no style resource: defStyleRes is not used. */
    public BaseReminderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }
}
