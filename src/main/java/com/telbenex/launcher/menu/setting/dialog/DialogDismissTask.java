/*
 * Runnable that calls bind on its SettingCallback when run. If clearTarget drops the callback
 * before the task runs, it does nothing.
 */
package com.telbenex.launcher.menu.setting.dialog;

import com.telbenex.launcher.menu.setting.callback.SettingCallback;

public class DialogDismissTask implements Runnable {
    @Override
    public void run() {
        if (target != null) {
            target.bind();
        }
    }

    public DialogDismissTask(SettingCallback target) {
        this.target = target;
    }

    public void clearTarget() {
        target = null;
    }

    private SettingCallback target;
}
