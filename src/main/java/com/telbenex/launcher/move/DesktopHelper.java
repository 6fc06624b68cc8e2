/*
 * Process-wide helper that sends mover debug messages to the remote logger and reports collect
 * events through the user-behavior IPC manager. Each event carries the shared static screenId,
 * which is read at report time and passed as null if never set.
 */
package com.telbenex.launcher.move;

import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

public class DesktopHelper {

    /**
     * The holder class loads on the first getInstance call, so class initialization creates the
     * single instance lazily and thread-safely.
     */
    private static class InstanceHolder {
        private static DesktopHelper instance = new DesktopHelper();
    }

    public volatile boolean enabled = false;
    private volatile boolean pending = false;
    private volatile boolean active = true;
    public static String screenId;

    private DesktopHelper() {

    }

    public static DesktopHelper getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isSupported() {
        return true;
    }

    public static final void logDebug(String msg) {
        Logger2.logRemote("OriginalDesktopHelper", msg);
    }

    public static final void collectEvent(String cls, String key) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_mover_collect", "appname", cls, "value", key, "screenid", screenId);
    }

    public static final void collectWithoutApp(String key) {
        DesktopHelper.collectEvent("NONE", key);
    }

}
