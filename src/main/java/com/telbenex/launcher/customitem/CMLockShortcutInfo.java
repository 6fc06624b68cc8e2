package com.telbenex.launcher.customitem;

import com.telbenex.launcher.R;

/** Takes the place of com.cmcm.locker's app icon. */
public class CMLockShortcutInfo extends PartnerShortcutInfo {

    protected CMLockShortcutInfo() {
        super("com.cmcm.locker", R.string.shortcut_locker);
    }
}
