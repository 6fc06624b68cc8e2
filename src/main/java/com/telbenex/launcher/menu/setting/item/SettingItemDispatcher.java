/*
 * A lazily created singleton that runs a SettingActionCallback's onAction() on the caller's thread
 * and ignores a null callback.
 */
package com.telbenex.launcher.menu.setting.item;

public class SettingItemDispatcher {

    private static volatile SettingItemDispatcher instance;

    public static SettingItemDispatcher getInstance() {
        // Double-checked locking: the volatile field lets other threads see a fully built instance
        // without taking the lock.
        if (instance == null) {
            synchronized (SettingItemDispatcher.class) {
                if (instance == null) {
                    instance = new SettingItemDispatcher();
                }
            }
        }
        return instance;
    }

    private SettingItemDispatcher() {
    }

    public void dispatch(SettingActionCallback settingActionCallback) {
        if (settingActionCallback != null) {
            settingActionCallback.onAction();
        }
    }
}
