package com.telbenex.launcher.notification.shortcutbar;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;

/**
 * Whether the notification toolbar is on: the "show notification" setting of the settings screen.
 */
public class ShortcutBarConfig {
    public static boolean isShortcutBarEnabled() {
        return UpgradeSettings.getInstance().isShowNotification();
    }
}
