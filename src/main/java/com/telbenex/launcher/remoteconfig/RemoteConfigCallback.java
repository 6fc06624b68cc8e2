package com.telbenex.launcher.remoteconfig;

/**
 * Told when a module has parsed its part of the launcher's remote config.
 */
public interface RemoteConfigCallback {
    void onParsed(int moduleId, boolean success);
}
