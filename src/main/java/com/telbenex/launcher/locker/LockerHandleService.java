/*
 * Removes a custom launcher item, named by the customname extra of each incoming intent.
 * IntentService runs onHandleIntent on its own worker thread, where LauncherModel resolves the
 * name to a shortcut. The removal itself is posted to ThreadManager and runs only if both the
 * shortcut and LauncherHolder are present at that time.
 */
package com.telbenex.launcher.locker;

import android.app.IntentService;
import android.content.Intent;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.LauncherModel;
import com.telbenex.launcher.customitem.BaseShortcutInfo;

/**
 * Looks up the custom item named in the intent and hands it the launcher on a worker thread.
 */
public class LockerHandleService extends IntentService {

    public LockerHandleService(String name) {
        super(name);
    }

    /**
     * Android creates services through a no-argument constructor, so this one is required; it
     * names the worker thread "locker".
     */
    public LockerHandleService() {
        super("locker");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String customName = intent.getStringExtra(LockerConstants.customNameExtra);
            // The lookup runs on the IntentService thread; its result may be null, which the
            // posted task checks before use.
            final BaseShortcutInfo shortcutInfo = LauncherModel.getCustomShortcut(customName);

            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    // LauncherHolder is checked when the task runs, since that happens later and
                    // on another thread.
                    if (shortcutInfo != null && LauncherHolder.getInstance() != null) {
                        shortcutInfo.removeFrom(LauncherHolder.getInstance().getLauncher());
                    }
                }
            });
        }
    }
}
