/*
 * Reports the auto-battery feature's availability and switch state as two user-behavior events.
 * Reports go out at most once per four hours per process, because the last report time lives in a
 * static field that starts at 0.
 */
package com.telbenex.launcher.charge;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.protection.ProtectionSettingsSource;

public class ChargeReporter {
    private static long lastReportTime;
    public static void reportAutoBatteryStatus(boolean inSetting) {
        long now = System.currentTimeMillis();
        // last report is more than 4 hours ago
        if (now - lastReportTime > 4 * 60 * 60 * 1000) {
            String usageType;
            String switchState;
            // Usage type is 1 when the feature is off for this user, 2 when it is on without the
            // ad and 3 when it is on with the ad. Switch state is 0 when the feature is not
            // offered, otherwise 1 when enabled in settings or 2 when disabled.
            if (ChargeConfig.isChargeEnabled()) {
                usageType = ChargeConfig.isAdEnabled() ? "3" : "2";
                switchState = ProtectionSettingsSource.getInstance().isEnabled() ? "1" : "2";
            } else {
                usageType = "1";
                switchState = "0";
            }

            String from;
            if (inSetting) {
                from = "1";
            } else {
                from = "2";
            }

            UserBehaviorIpcManager.getInstance().report(true, "launcher_auto_battery_active", "status", usageType, "user_type", from, "function_type", "0");
            UserBehaviorIpcManager.getInstance().report(true, "launcher_auto_battery_switch", "status", switchState);

            lastReportTime = System.currentTimeMillis();
        }
    }
}
