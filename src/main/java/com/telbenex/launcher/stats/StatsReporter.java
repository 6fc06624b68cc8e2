package com.telbenex.launcher.stats;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

/**
 * Reports of the home screen's own screens (folder edits), as table and key/value pairs.
 */
public class StatsReporter {

    /** How a folder edit was reached. */
    public static class Way {
        public static final int TITLE = 1;
        public static final int MENU = 2;
        public static final int RENAME = 3;
    }

    public static void report(String table, String... keyValues) {
        UserBehaviorIpcManager.getInstance().report(false, table, keyValues);
    }
}
