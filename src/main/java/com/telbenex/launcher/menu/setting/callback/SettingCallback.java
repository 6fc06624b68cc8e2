/*
 * Declares one no-argument bind() hook for callers to invoke on a setting.
 */
package com.telbenex.launcher.menu.setting.callback;

public interface SettingCallback {
    void bind();
}
