/*
 * Wraps ChangeIconDialog so that show, hide and release absorb any exception. release dismisses
 * the dialog only while it is showing and then drops the reference. After that, show and hide hit
 * a null dialog and the catch turns them into no-ops.
 */
package com.telbenex.launcher.menu.setting.dialog;

import android.content.Context;

import com.telbenex.launcher.menu.setting.ChangeIconDialog;

public class ChangeIconDialogWrapper {

    private ChangeIconDialog dialog;

    public ChangeIconDialogWrapper(Context context) {
        dialog = new ChangeIconDialog(context);
    }

    public void show() {
        try {
            dialog.show();
        } catch (Exception e) {
        }

    }

    public void hide() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    public void release() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.stopLoadingAndDismiss();
            }
            dialog = null;
        } catch (Exception e) {
        }
    }

}
