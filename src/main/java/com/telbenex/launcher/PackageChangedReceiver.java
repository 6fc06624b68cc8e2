/*
 * Passes each package add, change or removal broadcast, with its package name, to the launcher
 * model. It skips broadcasts without a package name and removals that are part of an update.
 */
package com.telbenex.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Apps installed, changed or removed: the home screen adds or removes their icons.
 */
public class PackageChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (packageName == null) {
            return;
        }
        // A removal flagged as replacing comes before the new version is installed; skipping it
        // keeps the app's icons in place.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        LauncherHolder.getInstance().getModel().onPackageChanged(intent.getAction(), packageName);
    }
}
