/*
 * A setting row with an on/off switch. createView inflates the row and keeps its switch and
 * separator in a SwitchViewHolder stored as the view's tag, while bindView reuses that tag for a
 * recycled view. bind then sets the title, lets SettingItemController choose visibility and
 * checked state by settingId, and adds a listener. The listener records the new value and states,
 * then asks the controller to post the item to the handler.
 */
package com.telbenex.launcher.menu.setting.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.KLinearView;
import com.telbenex.launcher.menu.setting.KSwitchLinearView;
import com.telbenex.launcher.menu.setting.SettingSubActivity;
import com.telbenex.launcher.menu.setting.holder.SwitchViewHolder;

public class SwitchSettingItem extends SettingItem {
    private SwitchViewHolder holder;
    /**
     * value and checkedStates hold what the switch listener last reported, and stay null until the
     * first change.
     */
    private Object value;
    private boolean[] checkedStates;
    private SettingItemController controller;
    /**
     * Set by createView or bindView; notifyItemChanged posts to it only when it is non-null.
     */
    public SettingSubActivity.SubHandler handler;

    public SwitchViewHolder getHolder() {
        return holder;
    }

    public Object getValue() {
        return value;
    }

    public boolean[] getCheckedStates() {
        return checkedStates;
    }

    public SwitchSettingItem(int titleRes, int id) {
        super();
        viewType = 1;
        title = titleRes;
        // id becomes the settingId that SettingItemController switches on in both updateState and
        // notifyItemChanged.
        settingId = id;
        controller = SettingItemController.getInstance();
    }

    @Override
    public View createView(SettingSubActivity.SubHandler handler, LayoutInflater inflater, ViewGroup parent, View convertView) {
        this.handler = handler;
        holder = new SwitchViewHolder();
        // Inflated with attachToRoot false; convertView is ignored, so each call builds a new row.
        View v = inflater.inflate(getLayoutResId(), parent, false);
        holder.switchView = (KSwitchLinearView) v.findViewById(R.id.switch_view);
        holder.separator = v.findViewById(R.id.switch_separator);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(SettingSubActivity.SubHandler handler, View view) {
        this.handler = handler;
        // Assumes the view came from createView, whose tag is a SwitchViewHolder; any other tag
        // makes the cast fail.
        holder = (SwitchViewHolder) view.getTag();
    }

    @Override
    public void bind() {
        // Requires createView or bindView to have run first; otherwise holder is null.
        holder.switchView.setTitle(title);
        controller.updateState(this);
        holder.switchView.setOnKViewChangeListener(new KSwitchLinearView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(KLinearView view, Object currentValue, boolean[] currentStates) {
                // value and checkedStates are assigned before notifying, so the posted item
                // already carries the new state.
                value = currentValue;
                checkedStates = currentStates;
                controller.notifyItemChanged(SwitchSettingItem.this);
            }
        });

        // Only settings 9, 7, 15, 20 and 21 get a subtitle; for the others setSubTitle is not
        // called.
        if (9 == settingId) {
            holder.switchView.setSubTitle(R.string.settings_extra_page_sub_title);
        } else if (7 == settingId) {
            holder.switchView.setSubTitle(R.string.setting_alloc_folder);
        } else if (15 == settingId) {
            holder.switchView.setSubTitle(R.string.setting_unlocker_show);
        } else if (20 == settingId) {
            holder.switchView.setSubTitle(R.string.phone_state_call_ends_text);
        } else if (21 == settingId) {
            holder.switchView.setSubTitle(R.string.exit_from_app_cheetahcare_text);
        }
    }

    public int getLayoutResId() {
        return R.layout.item_sub_setting_switch;
    }
}
