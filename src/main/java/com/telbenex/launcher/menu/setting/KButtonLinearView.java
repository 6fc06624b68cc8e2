package com.telbenex.launcher.menu.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row that acts as a button: a tap tells the OnKViewClickListener. The trailing button stays
 * hidden unless a subclass shows it.
 */
public class KButtonLinearView extends KLinearView implements View.OnClickListener {

    protected TextView button;

    public KButtonLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new TextView(context);
        button.setVisibility(View.GONE);
        button.setDuplicateParentStateEnabled(true);
        addView(button, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(this);
        }
    }
}
