package com.telbenex.launcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.shortcut.LauncherSettings;
import com.telbenex.theme.ThemeManager;

/**
 * Bound service that hands the launcher's settings to the theme pull (PullStubService): whether
 * pull notifications are on, the current theme, the first start time, whether this is an
 * upgraded install and whether the launcher activity is alive.
 */
public class SettingService extends Service {

    private final ISetting.Stub binder = new ISetting.Stub() {
        @Override
        public boolean isPullEnabled() {
            return UpgradeSettings.getInstance().isPullNotificationEnable();
        }

        @Override
        public String getTitleValue() {
            return ThemeManager.getInstance().getCurrentTheme();
        }

        @Override
        public long getTimestampValue() {
            return CommonPrefs.getInstance().getInstallTime();
        }

        @Override
        public boolean isUpgrade() {
            return LauncherSettings.getInstance().isUpgradeUser();
        }

        @Override
        public boolean isActivityAlive() {
            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            return launcher != null && !launcher.isFinishing();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
