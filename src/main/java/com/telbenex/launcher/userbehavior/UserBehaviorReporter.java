package com.telbenex.launcher.userbehavior;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

/**
 * The launcher's own usage reports.
 */
public final class UserBehaviorReporter {
    private UserBehaviorReporter() {
    }

    /** The launcher's process started: the user is active today. */
    public static void reportAppActive() {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_active", "active", "1");
    }

    public static void reportSwitchPanelShown() {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_switch_panel", "display", "1");
    }
}
