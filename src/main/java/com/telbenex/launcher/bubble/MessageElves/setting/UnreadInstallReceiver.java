package com.telbenex.launcher.bubble.MessageElves.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The unread-badge plugin was installed or removed.
 */
public class UnreadInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data != null && UnreadSettingManager.PLUGIN_PACKAGE.equals(data.getSchemeSpecificPart())) {
            UnreadSettingManager.getInstance().refresh();
        }
    }
}
