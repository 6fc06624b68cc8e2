package com.telbenex.launcher.menu.setting;

/**
 * Told through KeyedEventBus when the setting it registered for has changed.
 */
public interface SettingListener {
    void onSettingChanged();
}
