/*
 * A ListView that keeps the parent's width spec but swaps the height spec for a very large AT_MOST
 * bound, so it measures to the height of all its rows rather than the height it is offered.
 */
package com.telbenex.launcher.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class SrollInternalListView extends ListView {

    public SrollInternalListView(Context context) {
        super(context);
    }

    public SrollInternalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SrollInternalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the list take its full content height so it can sit inside a scrolling parent.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two to
        // fit in the remaining bits; AT_MOST with that bound leaves the height limited only by the
        // content.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
