package com.telbenex.launcher.menu.setting.holder;

import android.view.View;

import com.telbenex.launcher.menu.setting.KSwitchLinearView;

/**
 * Views of one switch row of a sub-settings page.
 */
public class SwitchViewHolder {
    public KSwitchLinearView switchView;
    public View separator;
}
