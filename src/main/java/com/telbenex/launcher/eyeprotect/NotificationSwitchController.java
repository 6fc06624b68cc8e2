/*
 * Singleton that passes notification-switch changes to the data object's own handler, then
 * refreshes that setting's row from UpgradeSettings. notifySwitchChanged posts the data as a
 * Message's obj; updateSwitchView copies the two stored flags into the holder's two switches.
 */
package com.telbenex.launcher.eyeprotect;

import android.os.Message;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.menu.setting.holder.SwitchItemHolder;
import com.telbenex.launcher.menu.setting.provider.NotificationSwitchData;

public class NotificationSwitchController {

    private static NotificationSwitchController instance = new NotificationSwitchController();

    public static NotificationSwitchController getInstance() {
        return instance;
    }

    private NotificationSwitchController() {
    }

    /**
     * obj must not be null; the message is sent only when the data object has a subHandler.
     */
    public void notifySwitchChanged(NotificationSwitchData obj) {
        Message msg = Message.obtain();
        msg.obj = obj;
        if (obj.subHandler != null) {
            obj.subHandler.sendMessage(msg);
        }
    }

    public void updateSwitchView(NotificationSwitchData provider) {
        SwitchItemHolder holder = provider!= null ? provider.getViewHolder() : null;
        if (holder != null) {
            switch (provider.getSettingId()) {
                // Only setting id 19 is refreshed: the main switch shows isShowNotification and
                // the extra switch shows isPushShowNotification.
                case 19:
                    UpgradeSettings upgradeSettings = UpgradeSettings.getInstance();
                    holder.switchView.setChecked(upgradeSettings.isShowNotification());
                    holder.extraSwitchView.setChecked(UpgradeSettings.getInstance().isPushShowNotification());
                    break;
            }
        }
    }
}
