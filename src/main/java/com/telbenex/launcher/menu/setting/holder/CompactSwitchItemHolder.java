/*
 * Plain holder for the views of one compact switch row in settings; outside code fills and reads
 * its fields, and it has no logic.
 */
package com.telbenex.launcher.menu.setting.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.menu.setting.KSwitchLinearView;

public class CompactSwitchItemHolder {
    public LinearLayout rootLayout;
    public TextView titleText;
    public KSwitchLinearView switchView;
    public View dividerView;
    public View spaceView;
    public View bottomView;
}
