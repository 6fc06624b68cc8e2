/*
 * Dialog with an OK and a Cancel button that report to a ConfirmCallback; the message is the
 * withdraw_confirm_email string formatted with the stored email. Neither click dismisses the
 * dialog here, so closing it is left to the callback.
 */
package panda.keyboard.emoji.commercial.earncoin.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import panda.keybaord.emoji.commercial.R;
import panda.keyboard.emoji.commercial.earncoin.ConfirmCallback;
import panda.keyboard.emoji.commercial.utils.CommonDialog;

/**
 * Asks the user to confirm the email the cash goes to.
 */
public class WithdrawConfirmDialog extends CommonDialog {

    private String email;
    private ConfirmCallback callback;

    public WithdrawConfirmDialog(Context context) {
        super(context, null);
    }

    public void setEmail(String email) {
        // The email is read once, when the content is built, so it must be set before the dialog
        // is first shown; the callback, by contrast, is read at each click.
        this.email = email;
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.dialog_withdraw_confirm);
        ((TextView) findViewById(R.id.withdraw_confirm_text))
                .setText(getContext().getString(R.string.withdraw_confirm_email, email));
        findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.cancel();
                }
            }
        });
    }
}
