package com.telbenex.launcher.remoteconfig;

/**
 * A feature that takes a part of the launcher's remote config (its module id) and reads it.
 */
public interface RemoteConfigModule {
    int getModuleId();

    boolean isEnabled();

    void reset();

    boolean parse(String raw);

    void parse(String raw, RemoteConfigCallback callback);
}
