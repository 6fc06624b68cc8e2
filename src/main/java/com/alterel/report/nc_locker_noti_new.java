package com.alterel.report;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

/**
 * Report of the cleaner's status-bar notification: which one (type) and what happened to it
 * (action, e.g. 1 opened).
 */
public class nc_locker_noti_new {
    private static final String TABLE = "launcher_nc_locker_noti_new";
    private final byte type;
    private final byte action;

    public nc_locker_noti_new(byte type, byte action) {
        this.type = type;
        this.action = action;
    }

    public void report() {
        UserBehaviorIpcManager.getInstance().report(false, TABLE, "type", String.valueOf(type),
                "action", String.valueOf(action));
    }
}
