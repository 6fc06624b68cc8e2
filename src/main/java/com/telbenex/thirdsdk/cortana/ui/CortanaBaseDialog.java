package com.telbenex.thirdsdk.cortana.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the Cortana dialogs. The owning screen dismisses it safely when it goes away.
 */
public class CortanaBaseDialog extends Dialog {

    public CortanaBaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Dismisses without throwing when the window is already gone.
     */
    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Called when the owning activity is destroyed.
     */
    public void finish() {
        dismissSafely();
    }

    /**
     * Called when the owning screen releases the dialog.
     */
    public void release() {
        dismissSafely();
    }
}
