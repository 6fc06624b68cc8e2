/*
 * Base for adapters that keep a list of items and build one view per position through createView.
 * setItems only replaces the list; the single registered listener hears of a change only when
 * notifyDataChanged is called.
 */
package com.telbenex.launcher.weather.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class BaseListAdapter<T> {
    private OnDataChangedListener listener;
    protected List<T> items = null;
    public abstract View createView(Context context, int i);

    public int getCount() {
        // A list that was never set counts as zero items, so callers need no null check.
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setOnDataChangedListener(OnDataChangedListener l) {
        this.listener = l;
    }

    public void removeOnDataChangedListener(OnDataChangedListener l) {
        this.listener = null;
    }

    public void notifyDataChanged() {
        if (this.listener != null) {
            this.listener.onDataChanged();
        }
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
