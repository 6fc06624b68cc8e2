/*
 * Forwards a remote log call to LogDispatcher, with logcat echo on, only when the LogSettings
 * singleton reports logging enabled; otherwise it drops the call.
 */
package com.cmcm.launcher.utils.logging;

import com.cmcm.launcher.utils.LogSettings;

final class RemoteLogGate {
    protected static void logRemote(String tag, String msg) {
        LogSettings settings = LogSettings.getInstance();
        boolean logEnabled = settings.isEnabled();
        if(logEnabled) {
            LogDispatcher.logIfEnabled(tag, msg, true);
            return;
        }
    }
}
