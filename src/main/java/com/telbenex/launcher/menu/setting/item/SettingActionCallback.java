/*
 * Builds a tappable title row. createView inflates the layout and tags it with a holder, and
 * bindView takes the holder back from a recycled view. Both save the page handler. bind sets the
 * title and click listener, and onAction posts this item as the message's obj, with what 0.
 */
package com.telbenex.launcher.menu.setting.item;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.KLinearView;
import com.telbenex.launcher.menu.setting.SettingSubActivity;

/**
 * Row that opens something instead of switching a value. A tap runs the action through
 * SettingItemDispatcher, which hands this item to the page's handler.
 */
public class SettingActionCallback extends SettingItem implements KLinearView.OnKViewClickListener {

    public static class ViewHolder {
        public KLinearView view;
    }

    private ViewHolder holder;
    private SettingSubActivity.SubHandler handler;

    public SettingActionCallback(int titleRes, int id) {
        viewType = 0;
        title = titleRes;
        settingId = id;
    }

    public ViewHolder getHolder() {
        return holder;
    }

    @Override
    public View createView(SettingSubActivity.SubHandler handler, LayoutInflater inflater, ViewGroup parent, View convertView) {
        this.handler = handler;
        View v = inflater.inflate(R.layout.item_sub_setting_action, parent, false);
        holder = new ViewHolder();
        holder.view = (KLinearView) v.findViewById(R.id.action_view);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(SettingSubActivity.SubHandler handler, View view) {
        this.handler = handler;
        holder = (ViewHolder) view.getTag();
    }

    @Override
    public void bind() {
        // Needs createView or bindView to have run first, since they set holder.
        holder.view.setTitle(title);
        holder.view.setOnKViewClickListener(this);
    }

    @Override
    public void onItemClick(KLinearView view) {
        SettingItemDispatcher.getInstance().dispatch(this);
    }

    public void onAction() {
        // Before createView or bindView has run, the handler is null and the action is dropped.
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, 0, this));
        }
    }
}
