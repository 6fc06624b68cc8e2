/*
 * Builds and binds the compact switch row. createView inflates the layout and stores its holder as
 * the view's tag, and bindView recovers that holder from a recycled view. registerListeners lets
 * PerformanceController update the view before it hooks the switch. On a change, the new value and
 * click type are stored on this row, and then the controller is notified with the row, so both can
 * be read back through the getters.
 */
package com.telbenex.launcher.menu.setting.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.eyeprotect.PerformanceController;
import com.telbenex.launcher.menu.setting.KLinearView;
import com.telbenex.launcher.menu.setting.KSwitchLinearView;
import com.telbenex.launcher.menu.setting.SettingSubActivity;
import com.telbenex.launcher.menu.setting.holder.CompactSwitchItemHolder;
import com.telbenex.launcher.menu.setting.item.SettingItem;

/**
 * The "optimize on plug-in" row of the other-settings page. Its switch state comes from
 * PerformanceController, and a change reaches the page's handler with this row as the message.
 */
public class PerformanceDataProvider extends SettingItem {

    /**
     * Only one kind of click exists; getClickType returns it after the first switch change and
     * null before.
     */
    public enum PerformanceClickType {
        ITEM_TYPE_SWITCH_OPTIMIZE_PLUG_IN_OUT
    }

    public SettingSubActivity.SubHandler subHandler;
    private CompactSwitchItemHolder compactViewHolder;
    private PerformanceClickType clickType;
    /**
     * The switch's last reported value as the switch gave it; null until the first change.
     */
    private Object switchValue;
    private final PerformanceController controller = PerformanceController.getInstance();

    public PerformanceDataProvider(int settingType) {
        // Kind 4, the last of the five kinds that getViewTypeCount allows.
        viewType = 4;
        settingId = settingType;
    }

    public CompactSwitchItemHolder getCompactViewHolder() {
        return compactViewHolder;
    }

    public PerformanceClickType getClickType() {
        return clickType;
    }

    public Object getSwitchValue() {
        return switchValue;
    }

    @Override
    public View createView(SettingSubActivity.SubHandler handler, LayoutInflater inflater, ViewGroup parent, View convertView) {
        subHandler = handler;
        compactViewHolder = new CompactSwitchItemHolder();
        View item = inflater.inflate(R.layout.item_sub_setting_compact_switch, parent, false);
        compactViewHolder.rootLayout = (LinearLayout) item.findViewById(R.id.compact_view);
        compactViewHolder.dividerView = item.findViewById(R.id.bold_divide_1);
        compactViewHolder.titleText = (TextView) item.findViewById(R.id.switch_title);
        compactViewHolder.spaceView = item.findViewById(R.id.switch_separator1);
        compactViewHolder.switchView = (KSwitchLinearView) item.findViewById(R.id.switch_view);
        compactViewHolder.bottomView = item.findViewById(R.id.switch_separator);
        item.setTag(compactViewHolder);
        return item;
    }

    @Override
    public void bindView(SettingSubActivity.SubHandler handler, View view) {
        subHandler = handler;
        compactViewHolder = (CompactSwitchItemHolder) view.getTag();
    }

    @Override
    public void registerListeners() {
        // The controller updates the view before the listener is attached, so the listener is not
        // yet in place during that update.
        controller.updateView(this);
        compactViewHolder.switchView.setOnKViewChangeListener(new KSwitchLinearView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(KLinearView view, Object value, boolean[] extra) {
                // Set before notifyDataChanged, so whoever handles the notice can read the new
                // value and type through the getters.
                switchValue = value;
                clickType = PerformanceClickType.ITEM_TYPE_SWITCH_OPTIMIZE_PLUG_IN_OUT;
                controller.notifyDataChanged(PerformanceDataProvider.this);
            }
        });
    }
}
