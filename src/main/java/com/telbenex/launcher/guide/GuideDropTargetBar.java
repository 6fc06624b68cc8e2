package com.telbenex.launcher.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;

/**
 * The bar that replaces the search bar while icons are chosen in the drag tutorial: the number
 * chosen, and the places to drop them (hide, new folder).
 */
public class GuideDropTargetBar extends LinearLayout {
    private TextView countView;

    public GuideDropTargetBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countView = (TextView) findViewById(R.id.guide_selected_count);
    }

    public void setSelectedCount(int count) {
        countView.setText(getResources().getQuantityString(R.plurals.guide_selected_count, count, count));
    }
}
