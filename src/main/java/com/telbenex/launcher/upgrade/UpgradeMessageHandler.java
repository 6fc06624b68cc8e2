/*
 * Shows the launcher's upgrade dialog when the version announced by a push is newer than the
 * installed one. showMessage checks for a live launcher, for no open dialog and for the version,
 * then builds the dialog with this object as the listener of both buttons. The dismiss listener
 * and clear reset the dialog field, and that reset is what lets a later call show the dialog
 * again. The positive button opens the store link.
 */
package com.telbenex.launcher.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.push.notification.PushAppUtils;
import com.telbenex.launcher.view.CustomAlertDialog;

/**
 * Tells the user a newer launcher version exists: while the version pushes announced
 * (VersionUpgradeManager.remoteVersion) is newer than this one, the launcher shows the upgrade
 * dialog, whose "update" opens the store page. One dialog at a time.
 */
public class UpgradeMessageHandler implements DialogInterface.OnClickListener {
    /**
     * Eagerly created singleton, so every caller shares the one dialog field.
     */
    private static final UpgradeMessageHandler instance = new UpgradeMessageHandler();
    /**
     * Non-null only while a dialog is open; showMessage refuses to stack a second one.
     */
    private CustomAlertDialog dialog;

    public static UpgradeMessageHandler getInstance() {
        return instance;
    }

    private UpgradeMessageHandler() {
    }

    /** launchIntent is the launcher's start intent when known; type tells the trigger (reported only). */
    public void showMessage(Intent launchIntent, int type) {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher == null || launcher.isFinishing() || dialog != null) {
            return;
        }
        // For example, a remote version 42 against an installed 41 shows the dialog, while 41 or
        // lower does not. Because a failed lookup returns Integer.MAX_VALUE, the dialog is never
        // shown then.
        if (VersionUpgradeManager.remoteVersion <= ownVersion(launcher)) {
            return;
        }
        dialog = new CustomAlertDialog.Builder(launcher)
                .setMessage(R.string.push_update_dialog_content)
                .setNegativeButton(R.string.push_dialog_negative_btn, this)
                .setPositiveButton(R.string.push_update_dialog_positive_btn, this)
                .create();
        // Resets the field however the dialog closes, including back or an outside tap, so the
        // next push can show it again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
            }
        });
        dialog.showDialog(true);
    }

    public void clear() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (which == DialogInterface.BUTTON_POSITIVE && launcher != null) {
            PushAppUtils.openMarketLink(launcher, PushAppUtils.getMarketUrl(launcher));
        }
        // Runs after either button, so choosing "update" also closes the dialog.
        clear();
    }

    private static int ownVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return Integer.MAX_VALUE;
        }
    }
}
