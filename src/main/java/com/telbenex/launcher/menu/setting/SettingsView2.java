package com.telbenex.launcher.menu.setting;

import com.c.MessageType;

/**
 * The main settings screen as SettingActivity and SettingsPresenter see it. Its setting actions
 * reach the observers registered through MessageType.
 */
public interface SettingsView2 extends MessageType {
    void onCreate();

    void onResume();

    void onPause();

    void onBackPressed2();

    void setDefaultChecked(boolean checked);

    boolean isDefaultChecked();

    /** Package of the home app the system starts now, or null. */
    String getDefaultPackage();
}
