package com.telbenex.launcher.customitem;

import com.telbenex.launcher.R;

/** Takes the place of com.telbenex.launcher.plugin.unread's app icon. */
public class MessageSpiritShortcutInfo extends PartnerShortcutInfo {

    protected MessageSpiritShortcutInfo() {
        super("com.telbenex.launcher.plugin.unread", R.string.shortcut_message_spirit);
    }
}
