/*
 * Feeds a grid of quick-setting toggles. The items array gives the display order, itemMap supplies
 * each type's title, icon and state, and getView binds one cell through a recycled ViewHolder.
 * Every cell gets the fixed height passed to the constructor.
 */
package com.telbenex.launcher.switchpanel.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.notification.quicksetting.QuickSettingItem;
import com.telbenex.launcher.notification.quicksetting.QuickSettingType;
import com.telbenex.launcher.widget.ColorImageView;

import java.util.Map;

/**
 * GridView Adapter
 */
public class SwitchPanelAdapter extends BaseAdapter {
    private Context context;
    private int itemHeight;
    private Map<QuickSettingType, QuickSettingItem> itemMap;
    private QuickSettingType[] items;

    public SwitchPanelAdapter(Context context, Map<QuickSettingType, QuickSettingItem> itemMap, QuickSettingType[] items,
            int itemH) {
        super();
        // Both collections are required, because getView indexes items and looks each type up in
        // itemMap.
        if (itemMap == null || items == null) {
            throw new NullPointerException("no startup datas or index");
        }
        this.items = items;
        this.itemMap = itemMap;
        this.context = context;
        this.itemHeight = itemH;
    }

    public Map<QuickSettingType, QuickSettingItem> getItemMap() {
        return itemMap;
    }

    @Override
    public int getCount() {
        return itemMap.size();
    }

    @Override
    public Object getItem(int i) {
        return itemMap.get(items[i]);
    }

    class ViewHolder {
        public ColorImageView icon;
        public TextView title;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    };
    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder holder;

        // New cells are inflated without a parent and given list layout params with the fixed
        // height, so every row has the same height. The icon's three state colours are set once
        // here and kept through recycling.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.switch_grid_item, null);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            holder = new ViewHolder();
            holder.icon = (ColorImageView) view.findViewById(R.id.image);
            holder.icon.setNormalColorId(R.color.white);
            holder.icon.setCheckedColorId(R.color.switch_state_enabled);
            holder.icon.setDisableColorId(R.color.switch_state_disabled);
            holder.title = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        QuickSettingItem item = itemMap.get(items[i]);
        holder.title.setText(item.getTitle());
        holder.icon.setImageResource(item.getIconResId());
        // An enabled item shows its toggled state as checked; for a disabled item only the icon's
        // enabled state is changed.
        if (item.isEnabled()) {
            holder.icon.setEnabled(true);
            holder.icon.setChecked(item.isToggled());
        } else {
            holder.icon.setEnabled(item.isEnabled());
        }
        // The whole cell's enabled state follows the item, so disabled toggles are disabled as
        // grid cells as well.
        view.setEnabled(item.isEnabled());
        return view;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
