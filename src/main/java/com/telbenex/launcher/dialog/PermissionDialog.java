/*
 * Dim-backed modal dialog that shows a permission description with an OK button, a close button
 * and an optional image. The constructor applies the style, the dim and the layout.
 * showDialogWithIcon then wires the buttons and the back key to the caller's listener and shows
 * the dialog. Back presses are swallowed unless a KeyHandler has been set, in which case the
 * handler decides.
 */
package com.telbenex.launcher.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.launcher.utils.R;

public class PermissionDialog extends Dialog {

    Context context;
    private KeyHandler keyHandler;

    public PermissionDialog(@NonNull final Context context) {
        super(context, R.style.dialogStyle);
        this.context = context;
        // The dim level is set on the window attributes before FLAG_DIM_BEHIND turns dimming on.
        // applyDimAmount is called from here, so a subclass that overrides it sets its own dim.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        applyDimAmount(lp);
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.permission_guide_dialog);
    }

    public void applyDimAmount(WindowManager.LayoutParams lp) {
        lp.dimAmount=0.6f;
    }

    public void setCloseVisibility(int visibility) {
        // Does nothing when the layout has no view with this id.
        View closeView = findViewById(R.id.iv_close);
        if (closeView != null) {
            closeView.setVisibility(visibility);
        }
    }

    public interface KeyHandler {
        boolean handleKey(DialogInterface dialog, int keyCode, KeyEvent event);
    }

    public void setKeyHandler(KeyHandler keyHandler){
        this.keyHandler = keyHandler;
    }

    public void showDialog(final int type, String desc,
            final OnClickListener listener) {
        showDialogWithIcon(type,0,desc,listener);
    }

    public void showDialogWithIcon(final int type,int iconRes,String desc,
                           final OnClickListener listener) {
        // Without an Activity context, the dialog is neither wired nor shown.
        if (!(this.context instanceof Activity)) {
            return;
        }
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Called for both key down and key up, so a KeyHandler sees each back press twice;
                // returning true consumes the event and keeps the dialog open.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (keyHandler != null) {
                        return keyHandler.handleKey(dialog, KeyEvent.KEYCODE_BACK,event);
                    }
                    return true;
                }
                return false;
            }

        });
        // OK reports BUTTON_POSITIVE but does not dismiss, so the listener must close the dialog
        // if needed.
        findViewById(R.id.perm_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(PermissionDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dismisses first, then reports BUTTON_NEGATIVE.
                dismiss();
                if (listener != null) {
                    listener.onClick(PermissionDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        ((TextView) findViewById(R.id.perm_desc)).setText(desc);
        // A resource id of 0 keeps whatever image the layout defines.
        if(iconRes!=0){
            ImageView bg = (ImageView) findViewById(R.id.bg);
            bg.setImageResource(iconRes);
        }
        setCanceledOnTouchOutside(false);
        super.show();
    }
}
