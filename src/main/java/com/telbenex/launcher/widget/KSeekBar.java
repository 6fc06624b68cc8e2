/*
 * A plain SeekBar subclass: both constructors only pass their arguments on, so it behaves just
 * like the platform slider.
 */
package com.telbenex.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The launcher's slider (the quick settings' brightness).
 */
public class KSeekBar extends SeekBar {

    public KSeekBar(Context context) {
        super(context);
    }

    public KSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
