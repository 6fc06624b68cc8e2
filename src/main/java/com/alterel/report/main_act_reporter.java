package com.alterel.report;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

/**
 * Report of what the user does on the notification cleaner screen: where it was opened from
 * (key_source) and the action (key_action: 1 shown, 3 settings opened, ...).
 */
public class main_act_reporter {
    private static final String TABLE = "launcher_nc_main_act";
    private String key_source = "0";
    private String key_action = "0";

    public main_act_reporter setKey_source(String source) {
        key_source = source;
        return this;
    }

    public main_act_reporter setKey_action(String action) {
        key_action = action;
        return this;
    }

    public void report() {
        UserBehaviorIpcManager.getInstance().report(false, TABLE, "key_source", key_source, "key_action", key_action);
    }
}
