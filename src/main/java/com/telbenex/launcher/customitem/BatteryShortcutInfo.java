package com.telbenex.launcher.customitem;

import com.telbenex.launcher.R;

/** Takes the place of com.drarivik.kbatterydoctor_en's app icon. */
public class BatteryShortcutInfo extends PartnerShortcutInfo {

    protected BatteryShortcutInfo() {
        super("com.drarivik.kbatterydoctor_en", R.string.shortcut_battery);
    }
}
