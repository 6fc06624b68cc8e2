/*
 * Holds the three detail views of one call log row, found once by id, so that a row can be filled
 * without searching its view tree again.
 */
package com.welrovan.dialer.widget;

import android.view.View;
import android.widget.TextView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.calllog.CallTypeIconsView;

/**
 * The views of a call log row that show the call's details.
 */
public final class ItemViewCache {
    public final TextView nameView;
    public final CallTypeIconsView callTypeIcons;
    public final TextView dateView;

    private ItemViewCache(TextView nameView, CallTypeIconsView callTypeIcons, TextView dateView) {
        this.nameView = nameView;
        this.callTypeIcons = callTypeIcons;
        this.dateView = dateView;
    }

    /**
     * Each view is cast to the type its field needs. An id missing from the row gives a null field
     * here, not an error.
     */
    public static ItemViewCache from(View view) {
        return new ItemViewCache((TextView) view.findViewById(R.id.name),
                (CallTypeIconsView) view.findViewById(R.id.call_type_icons),
                (TextView) view.findViewById(R.id.call_location_and_date));
    }
}
