/*
 * Dismiss and finish wrappers for a CortanaBaseDialog that do nothing when the dialog is null.
 */
package com.telbenex.thirdsdk.cortana.util;

import com.telbenex.thirdsdk.cortana.ui.CortanaBaseDialog;

public class DialogUtils {

    public static void dismissDialog(CortanaBaseDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void finishDialog(CortanaBaseDialog dialog) {
        if (dialog != null) {
            dialog.finish();
        }
    }

}
