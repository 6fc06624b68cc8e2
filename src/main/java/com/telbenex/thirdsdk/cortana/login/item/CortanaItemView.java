/*
 * Base for calendar item rows that share one DurationFormatter; the constructor stores the row
 * view and the data before calling bindViews, so subclasses can use both there.
 */
package com.telbenex.thirdsdk.cortana.login.item;

import android.view.View;

import com.telbenex.thirdsdk.cortana.model.calendar.event.DurationFormatter;

public abstract class CortanaItemView {
    protected View itemView;
    protected DurationFormatter eventData;

    public CortanaItemView(View itemView, DurationFormatter eventData){
        this.itemView = itemView;
        this.eventData = eventData;
        bindViews();
    }

    protected abstract void bindViews();
}
