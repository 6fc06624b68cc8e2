/*
 * Lists AbstractSettingItem rows for the eye-protection page; each row builds or rebinds its own
 * view and is handed the page's SubHandler to talk back through.
 */
package com.telbenex.launcher.menu.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telbenex.launcher.menu.setting.item.AbstractSettingItem;

import java.util.List;

/**
 * Adapter of the eye-protection page: its rows build their views against that page's handler.
 */
public class EyeSettingAdapter extends BaseAdapter {
    private final List<AbstractSettingItem> items;
    private final LayoutInflater inflater;
    private final SettingEyeProtectedActivity.SubHandler handler;

    public EyeSettingAdapter(Context context, SettingEyeProtectedActivity.SubHandler handler,
                             List<AbstractSettingItem> items) {
        this.items = items;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbstractSettingItem item = items.get(position);
        // The item builds a new view when the list has none to recycle; a recycled view is rebound
        // to this item instead, and refresh then brings the row up to date in both cases.
        if (convertView == null) {
            convertView = item.createView(handler, inflater, parent, convertView);
        } else {
            item.bindView(handler, convertView);
        }
        item.refresh();
        return convertView;
    }
}
