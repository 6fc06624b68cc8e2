/*
 * Chooses which of two notices, if any, to show now, from cloud config, app state, battery and
 * stored prompt history. getNoticeType returns 0 (none) as soon as any gate fails; otherwise it
 * tries type 1 and then type 2. Each type needs its cooldown window open and its daily count below
 * the configured limit.
 */
package com.tornenia;

import android.text.TextUtils;

import com.cmcm.time.TimeUtils2;
import com.cmcm.launcher.utils.LauncherUtils;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.externals.battery.stats.BatteryStatus;
import com.telbenex.launcher.monitor.AppStateMonitor;
import com.telbenex.launcher.push.notification.PushAppUtils;

public class NotificationDisplayPolicy {
    public int getNoticeType() {
        if (!isConfigEnabledForDevice()) {
            return 0;
        }
        if (PushAppUtils.isAlteRelInstalled(LauncherApplication.getAppContext())) {
            return 0;
        }
        if (!UpgradeSettings.getInstance().isNoticeEnabled()) {
            return 0;
        }
        // At least ten minutes (600,000 ms) must have passed since the last prompt.
        if (System.currentTimeMillis() - CommonPrefs.getInstance().getLastPromptTime() < 600000) {
            return 0;
        }

        int score = AppStateMonitor.getInstance().getUsageScore();
        // Type 1 needs a usage score of 80 or more; type 2 is tried only if type 1 fails, and it
        // needs battery at 50 or below and a score of 60 or more.
        if (score >= 80 && isTimeWindowOpen(1) && isCountBelowLimit(1)) {
            return 1;
        }

        if (BatteryStatus.getLevel() <= 50 && score >= 60 && isTimeWindowOpen(2) && isCountBelowLimit(2)) {
            return 2;
        }

        return 0;
    }

    /**
     * True when the cloud "isShow" string contains the device ID's twelfth character (index 11);
     * an empty list or an ID shorter than 12 characters gives false.
     */
    public static boolean isConfigEnabledForDevice() {
        String showList = CloudConfig.getString(7, "launcher_notice", "isShow", "");
        String deviceId = LauncherUtils.getDeviceId();

        if (!TextUtils.isEmpty(showList) && !TextUtils.isEmpty(deviceId)
                && deviceId.length() >= 12 && showList.indexOf(deviceId.charAt(11)) != -1) {
            return true;
        }

        return false;
    }

    private boolean isTimeWindowOpen(int type) {
        long lastOneTime = CommonPrefs.getInstance().getLastTypeOneTime();
        long lastTwoTime = CommonPrefs.getInstance().getLastTypeTwoTime();
        boolean typeOne = type == 1;

        long now = System.currentTimeMillis();
        // Defaults: stime is 720 minutes (43,200,000 ms) and dtime is 60 minutes (3,600,000 ms).
        long stime = CloudConfig.getInt(7, "launcher_notice", "stime", 720) * 60 * 1000;
        long dtime = CloudConfig.getInt(7, "launcher_notice", "dtime", 60) * 60 * 1000;

        long oneSince = now - lastOneTime;
        long twoSince = now - lastTwoTime;
        // The requested type must wait stime since it was last shown, and the other type dtime;
        // with the defaults, type 1 opens once type 1 was last shown more than 12 hours ago and
        // type 2 more than an hour ago.
        long oneCooldown = typeOne ? stime : dtime;
        long twoCooldown = typeOne ? dtime : stime;

        return oneSince > oneCooldown && twoSince > twoCooldown;
    }

    private boolean isCountBelowLimit(int type) {
        long lastOneTime;
        if (type == 1) {
            lastOneTime = CommonPrefs.getInstance().getLastTypeOneTime();
            int maxOne = CloudConfig.getInt(7, "launcher_notice", "bnum", 0);
            // The first showing on a new day passes whenever the limit is positive; otherwise the
            // stored count must be below the limit, which the default limit of 0 never allows for
            // a non-negative count.
            if (!TimeUtils2.isToday(lastOneTime) && maxOne > 0) {
                return true;
            }
            return CommonPrefs.getInstance().getTypeOneCount() < maxOne;
        } else if (type == 2) {
            long lastTwoTime = CommonPrefs.getInstance().getLastTypeTwoTime();
            int maxTwo = CloudConfig.getInt(7, "launcher_notice", "snum", 0);
            if (!TimeUtils2.isToday(lastTwoTime) && maxTwo > 0) {
                return true;
            }
            return CommonPrefs.getInstance().getTypeTwoCount() < maxTwo;
        }

        // Any type other than 1 or 2 is refused.
        return false;
    }
}
