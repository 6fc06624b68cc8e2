/*
 * Holds one row view and calls bindView inside its constructor, before any subclass field
 * initializers run.
 */
package com.alterel.notificationclean.adapter;

import android.view.View;

public abstract class AbsViewHolder {
    private View mConvertView;
    public AbsViewHolder(View convertView) {
        mConvertView = convertView;
        bindView(convertView);
    }

    public View getConvertView() {
        return mConvertView;
    }

    protected abstract void bindView(View convertView);
}
