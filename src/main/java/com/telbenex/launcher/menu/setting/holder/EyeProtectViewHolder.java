package com.telbenex.launcher.menu.setting.holder;

import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telbenex.launcher.menu.setting.KSwitchLinearView;

/**
 * Views of the eye-protection row: the on/off switch and the strength bar with its label.
 */
public class EyeProtectViewHolder {
    public LinearLayout eyeDetectView;
    public KSwitchLinearView switchView;
    public SeekBar seekBar;
    public TextView intensityView;
}
