/*
 * A settings row that holds two notification switches, one for the status bar and one for push
 * notifications, inside a single inflated layout. createView inflates the layout and stores its
 * SwitchItemHolder as the view's tag; bindView recovers that holder from a reused view.
 * registerListeners first lets NotificationSwitchController set the switch states. After that,
 * each toggle is forwarded to the controller with this object, once clickValue and clickType have
 * been set so the controller can tell which switch changed and to what value.
 */
package com.telbenex.launcher.menu.setting.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.eyeprotect.NotificationSwitchController;
import com.telbenex.launcher.menu.setting.KLinearView;
import com.telbenex.launcher.menu.setting.KSwitchLinearView;
import com.telbenex.launcher.menu.setting.SettingSubActivity;
import com.telbenex.launcher.menu.setting.item.SettingItem;
import com.telbenex.launcher.menu.setting.holder.SwitchItemHolder;

public class NotificationSwitchData extends SettingItem {

    /**
     * Tells the controller which of the two switches fired the last change.
     */
    public enum NotificationClickType {
        ITEM_TYPE_SWITCH_SHOW_STATUS_BAR,
        ITEM_TYPE_SWITCH_PUSH_NOTIFICATION
    }

    /**
     * Value from the most recent switch change. It is overwritten on every toggle of either
     * switch.
     */
    private Object clickValue;
    public SettingSubActivity.SubHandler subHandler;
    private NotificationClickType clickType;
    private SwitchItemHolder viewHolder;
    private NotificationSwitchController eyeProtectManager = NotificationSwitchController.getInstance();

    public NotificationSwitchData(int settingType) {
        super();
        // View type 3 identifies this row layout. The setting type passed in becomes settingId.
        this.viewType = 3;
        this.settingId = settingType;
    }

    public SwitchItemHolder getViewHolder() {
        return viewHolder;
    }

    public Object getClickValue() {
        return clickValue;
    }

    @Override
    public View createView(SettingSubActivity.SubHandler handler, LayoutInflater inflate, ViewGroup container, View
            convertView) {
        this.subHandler = handler;
        viewHolder = new SwitchItemHolder();
        View item = inflate.inflate(getLayoutRes(), container, false);
        viewHolder.rootLayout = (LinearLayout)item.findViewById(R.id.noti_view);
        viewHolder.dividerView = item.findViewById(R.id.bold_divide_1);
        viewHolder.titleText = (TextView)item.findViewById(R.id.switch_title);
        viewHolder.spaceView = item.findViewById(R.id.switch_separator1);
        viewHolder.switchView = (KSwitchLinearView)item.findViewById(R.id.setting_show_notification);
        viewHolder.bottomView = item.findViewById(R.id.switch_show_notification_separator);
        viewHolder.extraSwitchView = (KSwitchLinearView)item.findViewById(R.id.setting_show_push_notification);

        // The tag is what bindView reads back when a view is reused, so it must hold this holder.
        item.setTag(viewHolder);
        return item;
    }

    @Override
    public void bindView(SettingSubActivity.SubHandler handler, View item) {
        this.subHandler = handler;
        // Rebinding only swaps in the recycled view's holder. The switch states are refreshed
        // later, in registerListeners.
        viewHolder = (SwitchItemHolder)item.getTag();
    }

    /**
     * Requires a prior createView or bindView call, because it dereferences viewHolder and its two
     * switch views.
     */
    @Override
    public void registerListeners() {
        eyeProtectManager.updateSwitchView(this);
        viewHolder.switchView.setOnKViewChangeListener(new KSwitchLinearView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(KLinearView view, Object value, boolean[] result) {
                // The value and the click type are stored before notifySwitchChanged, because the
                // controller receives only this object and reads both back from it.
                clickValue = value;
                setClickType(NotificationClickType.ITEM_TYPE_SWITCH_SHOW_STATUS_BAR);
                eyeProtectManager.notifySwitchChanged(NotificationSwitchData.this);
            }
        });

        viewHolder.extraSwitchView.setOnKViewChangeListener(new KSwitchLinearView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(KLinearView view, Object value, boolean[] result) {
                clickValue = value;
                setClickType(NotificationClickType.ITEM_TYPE_SWITCH_PUSH_NOTIFICATION);
                eyeProtectManager.notifySwitchChanged(NotificationSwitchData.this);
            }
        });
    }

    public void setClickType(NotificationClickType value){
        this.clickType = value;
    }

    public NotificationClickType getClickType(){
        return clickType;
    }

    public int getLayoutRes() {
        return R.layout.item_notification_setting_separator_title;
    }
}
