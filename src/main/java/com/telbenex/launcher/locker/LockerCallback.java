package com.telbenex.launcher.locker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * The launcher's answers to the locker: locked names come from LockerRegistry, and a missing
 * class name is resolved to the package's launch activity.
 */
public class LockerCallback implements com.telbenex.launcher.locker.callback.LockerCallback {
    private final Context context;

    public LockerCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isLocked(String componentPackageAtActivity) {
        return LockerRegistry.getInstance().isLocked(componentPackageAtActivity);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String resolve(String appPackage, String className) {
        if (!TextUtils.isEmpty(className)) {
            return className;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(appPackage);
        ComponentName component = launch != null ? launch.getComponent() : null;
        return component != null ? component.getClassName() : null;
    }
}
