/*
 * Shows a two-button confirmation with a caller-supplied message and button labels, built on the
 * SmartDialog wrapper. The constructor stores the texts and listener before calling setupViews,
 * which reads them to fill the layout. Neither button dismisses the dialog, so the ConfirmListener
 * decides what happens after onConfirm or onCancel.
 */
package com.welrovan.dialer.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.welrovan.dialer.R;

public class ConfirmDialog extends SmartDialog {

    private ConfirmListener listener;
    private String cancelText;
    private String confirmText;
    private String message;
    private TextView messageView;

    /**
     * Equivalent to calling the constructor directly.
     */
    public static ConfirmDialog create(Context context, String message, String cancelText, String confirmText, ConfirmListener listener) {
        return new ConfirmDialog(context, message, cancelText, confirmText, listener);
    }

    public ConfirmDialog(Context context, String message, String cancelText, String confirmText, ConfirmListener listener) {
        super(context);
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.listener = listener;
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialer_common_confirm_dialog);
        TextView confirm = findViewById(R.id.dialer_btn_confirm);
        TextView cancel = findViewById(R.id.dialer_btn_cancel);
        // Kept in a field so that applyLightTypeface can restyle the message after construction.
        messageView = findViewById(R.id.dialer_confirm_msg_text);
        confirm.setText(confirmText);
        cancel.setText(cancelText);
        messageView.setText(message);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Switches only the message text to the light sans-serif family. The buttons keep their style.
     * It can be called at any time after construction.
     */
    public void applyLightTypeface() {
        if (messageView != null) {
            messageView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        }
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
