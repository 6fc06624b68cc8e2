/*
 * Plain holder for the views of one switch row in settings, with room for a second switch view; it
 * has no logic.
 */
package com.telbenex.launcher.menu.setting.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.menu.setting.KSwitchLinearView;

public class SwitchItemHolder {
    public LinearLayout rootLayout;
    public TextView titleText;
    public KSwitchLinearView switchView;
    public KSwitchLinearView extraSwitchView;
    public View dividerView;
    public View spaceView;
    public View bottomView;
}
