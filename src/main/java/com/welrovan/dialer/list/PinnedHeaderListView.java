package com.welrovan.dialer.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The contacts list. Each row carries its own section header, so the list itself adds nothing.
 */
public class PinnedHeaderListView extends ListView {

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
