package com.telbenex.launcher.customitem.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class LocationRetryTextView extends TextView {

    public LocationRetryTextView(Context context) {
        super(context);
    }

    public LocationRetryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The underline flag is added to the existing paint flags. It is applied on every setText so
        // any text shown is underlined.
        this.getPaint().setFlags(this.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        super.setText(text, type);
    }
}
