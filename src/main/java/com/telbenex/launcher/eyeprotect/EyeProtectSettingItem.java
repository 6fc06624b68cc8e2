/*
 * Settings row for the eye-protection page, holding an on/off switch and an intensity seek bar.
 * createView or bindView must run first to set the view holder that initControls fills.
 * initControls loads the saved state and progress from EyeProtectController, wires up both
 * controls, and dims the seek bar while the switch is off. Each change stores the new value on
 * this item, records which control changed, and passes the item to controller.onSettingChanged,
 * which can read getState, getProgress and getLastChangeType. The progress is saved only when the
 * user lets go of the seek bar.
 */
package com.telbenex.launcher.eyeprotect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.KLinearView;
import com.telbenex.launcher.menu.setting.KSwitchLinearView;
import com.telbenex.launcher.menu.setting.SettingEyeProtectedActivity;
import com.telbenex.launcher.menu.setting.holder.EyeProtectViewHolder;
import com.telbenex.launcher.menu.setting.item.AbstractSettingItem;

public class EyeProtectSettingItem extends AbstractSettingItem {

    private EyeProtectViewHolder viewHolder;
    private EyeProtectController controller;
    /**
     * Holds the Boolean from loadState or from the switch listener. It is typed as Object and cast
     * wherever it is read.
     */
    private Object state;
    private int progress;
    public SettingEyeProtectedActivity.SubHandler subHandler;
    /**
     * Lets the controller tell whether the latest change came from the switch or from the seek
     * bar.
     */
    private ChangeType lastChangeType;

    public enum ChangeType {
        CLICK_KSWITCH,
        ADJUST_COLOR_ALPHA_VALUE
    }

    public EyeProtectSettingItem(int itemId) {
        this.controller = EyeProtectController.getInstance();
        this.viewType = 2;
        this.settingId = itemId;
    }

    @Override
    public View createView(SettingEyeProtectedActivity.SubHandler handler,
                           LayoutInflater inflater, ViewGroup parent, View convertView) {
        subHandler = handler;
        viewHolder = new EyeProtectViewHolder();
        // A new row is inflated on each call, and the holder is stored as its tag so bindView can
        // find it.
        convertView = inflater.inflate(getLayoutId(), parent, false);
        viewHolder.eyeDetectView = (LinearLayout) convertView.findViewById(R.id.eye_detect_view);
        viewHolder.switchView = (KSwitchLinearView) convertView.findViewById(R.id.switch_view);
        viewHolder.seekBar = (SeekBar) convertView.findViewById(R.id.ksb_seekbar);
        viewHolder.intensityView = (TextView) convertView.findViewById(R.id.intensity);
        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public void bindView(SettingEyeProtectedActivity.SubHandler handler,
                         View view) {
        subHandler = handler;
        // Only re-reads the holder; initControls must still run to load values into it.
        viewHolder = (EyeProtectViewHolder) view.getTag();
    }

    @Override
    public void initControls() {
        viewHolder.switchView.setTitle(R.string.cmlocker_eye_protect_on_off);

        state = controller.loadState();
        // The cast requires loadState to return a Boolean, or it throws.
        viewHolder.switchView.setChecked((Boolean) state);
        viewHolder.switchView.setOnKViewChangeListener(new KSwitchLinearView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(KLinearView view, Object value,
                                        boolean[] bArray) {
                state = value;
                updateControls((Boolean) value);
                setLastChangeType(ChangeType.CLICK_KSWITCH);
                controller.onSettingChanged(EyeProtectSettingItem.this);
            }
        });

        progress = controller.loadProgress();
        // Progress is set before the listener is attached, so loading the saved value does not
        // send a change to the controller.
        viewHolder.seekBar.setProgress(progress);
        viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every step while dragging updates the controller live; saving waits for
                // onStopTrackingTouch.
                EyeProtectSettingItem.this.progress = progress;
                setLastChangeType(ChangeType.ADJUST_COLOR_ALPHA_VALUE);
                controller.onSettingChanged(EyeProtectSettingItem.this);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves the final position once per drag and reports an adjust event with empty
                // switch fields.
                controller.saveProgress(seekBar.getProgress());
                UserBehaviorIpcManager.getInstance().report(
                        false, "launcher_nightshift_page",
                        "adjust", "1",
                        "switch", "", "switch_time", "");
            }
        });
        // Matches the seek bar's enabled look to the loaded switch state.
        updateControls(viewHolder.switchView.isChecked());
    }

    private void updateControls(boolean isChecked) {
        viewHolder.seekBar.setEnabled(isChecked);
        viewHolder.seekBar.setClickable(isChecked);
        if (isChecked) {
            // Both branches use the same grey and differ only in alpha: 0xff is opaque when on,
            // 0x77 (about 47%) when off.
            viewHolder.intensityView.setTextColor(0xff333333);
        } else {
            viewHolder.intensityView.setTextColor(0x77333333);
        }
    }

    public int getProgress() {
        return progress;
    }

    public Object getState() {
        return state;
    }

    public void setLastChangeType(ChangeType type) {
        lastChangeType = type;
    }

    public ChangeType getLastChangeType() {
        return lastChangeType;
    }

    public int getLayoutId() {
        return R.layout.item_sub_setting_separator_title;
    }
}
