package com.telbenex.business.sdk.view;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class Above24SdkCheckedTextView extends CheckedTextView {
    public Above24SdkCheckedTextView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    // On API 24+ the view is redrawn on the main thread after the check state changes.
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // invalidate() is only called on the main thread from API 24 up; any Throwable it throws
        // is printed and swallowed, so setChecked still returns normally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Looper.myLooper() == Looper.getMainLooper()) {
            try {
                invalidate();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
