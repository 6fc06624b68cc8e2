package com.telbenex.launcher.remoteconfig.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.launcher.LauncherHolder;

/**
 * The remote config's parts as last received, by module id; "" for a part never received.
 */
public class RemoteConfigStore {
    private static final RemoteConfigStore INSTANCE = new RemoteConfigStore();

    public static RemoteConfigStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return LauncherHolder.getInstance().getContext().getSharedPreferences("remote_config_store", Context.MODE_PRIVATE);
    }

    public String getConfig(int moduleId) {
        return prefs().getString(String.valueOf(moduleId), "");
    }
}
