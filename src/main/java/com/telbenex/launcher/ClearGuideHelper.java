package com.telbenex.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

/**
 * While the user stays in another launcher ("in a third app"), the clean guide comes back each time the screen
 * turns on: the user is offered a memory clean, and the offer is reported.
 */
public enum ClearGuideHelper {
    INSTANCE;

    private BroadcastReceiver receiver;

    public synchronized void start() {
        if (receiver != null) {
            return;
        }
        Context context = LauncherHolder.getInstance().getContext();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (CommonPrefs.getInstance().isInThirdApp()) {
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_clear_guide", "action", "screen_on");
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    public synchronized void stop() {
        if (receiver != null) {
            LauncherHolder.getInstance().getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
