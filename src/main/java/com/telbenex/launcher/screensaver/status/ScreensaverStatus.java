package com.telbenex.launcher.screensaver.status;

import com.telbenex.basesdk.sp.impl.local.LockerPrefs;

/**
 * Whether the screensaver is switched on ("switch_state" 1 in the locker preferences, which
 * ScreensaverSettings writes).
 */
public class ScreensaverStatus {
    private static final ScreensaverStatus instance = new ScreensaverStatus();

    public static ScreensaverStatus getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return LockerPrefs.getInstance().getIntValue("switch_state", 0) == 1;
    }
}
