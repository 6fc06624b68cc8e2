package com.telbenex.launcher.customitem;

import com.telbenex.launcher.R;

/** Takes the place of com.alterel.mguard's app icon. */
public class AlteRelShortcutInfo extends PartnerShortcutInfo {

    protected AlteRelShortcutInfo() {
        super("com.alterel.mguard", R.string.shortcut_alterel);
    }
}
