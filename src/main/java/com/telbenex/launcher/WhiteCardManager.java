package com.telbenex.launcher;

import android.content.Context;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

/**
 * A "white card" user: one whose install came with no purchase type (organic). The launcher reports such a user
 * once a process.
 */
public class WhiteCardManager {
    private static final WhiteCardManager INSTANCE = new WhiteCardManager();

    private boolean initialized;

    public static WhiteCardManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        UserBehaviorIpcManager.getInstance().report(false, "launcher_whitecard", "source", "launcher_whitecard");
    }
}
