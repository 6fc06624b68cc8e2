package com.telbenex.launcher.customitem;

import com.telbenex.launcher.R;

/** Takes the place of com.telbenex.cb's app icon. */
public class CMBrowserShortcutInfo extends PartnerShortcutInfo {

    protected CMBrowserShortcutInfo() {
        super("com.telbenex.cb", R.string.shortcut_browser);
    }
}
