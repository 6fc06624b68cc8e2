package com.telbenex.launcher.customitem;

import com.telbenex.launcher.R;

/** Takes the place of com.alterel.security's app icon. */
public class CMSecurityShortcutInfo extends PartnerShortcutInfo {

    protected CMSecurityShortcutInfo() {
        super("com.alterel.security", R.string.shortcut_security);
    }
}
