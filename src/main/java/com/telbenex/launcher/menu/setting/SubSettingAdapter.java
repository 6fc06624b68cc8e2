/*
 * Shows a list of SettingItem objects in an adapter view. Each item builds or rebinds its own row
 * with the SettingSubActivity handler and refreshes it whenever the row is requested. The number
 * of view types and each row's type come from SettingItem, so the list only offers a recycled row
 * to items of the same type.
 */
package com.telbenex.launcher.menu.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telbenex.launcher.menu.setting.item.SettingItem;

import java.util.ArrayList;
import java.util.List;

public class SubSettingAdapter extends BaseAdapter {

    private List<SettingItem> items = new ArrayList<SettingItem>();
    private LayoutInflater inflater;
    private SettingSubActivity.SubHandler subHandler;

    public SubSettingAdapter(Context context, SettingSubActivity.SubHandler handler, List<SettingItem> data) {
        // The list passed in replaces the field's initial empty list and is kept by reference. A
        // null list gives a count of 0.
        items = data;
        inflater = LayoutInflater.from(context);
        this.subHandler = handler;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return  items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingItem item = items.get(position);
        // A new row is built by the item. A recycled row is rebound instead, and getItemViewType
        // ensures it already has this item's layout.
        if (convertView == null) {
            convertView = item.createView(subHandler, inflater, parent, convertView);
        } else {
            item.bindView(subHandler, convertView);
        }

        // refresh runs on both paths, so a row shows the item's current state each time it is
        // displayed.
        item.refresh();

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return SettingItem.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

}
