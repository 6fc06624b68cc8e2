/*
 * Dialog from the dialog_withdraw_retry layout whose OK and Cancel buttons call onConfirm and
 * cancel on the ConfirmCallback; neither click dismisses it here.
 */
package panda.keyboard.emoji.commercial.earncoin.widget;

import android.content.Context;
import android.view.View;

import panda.keybaord.emoji.commercial.R;
import panda.keyboard.emoji.commercial.earncoin.ConfirmCallback;
import panda.keyboard.emoji.commercial.utils.CommonDialog;

/**
 * Tells that the withdraw failed and offers to send it again.
 */
public class WithdrawRetryDialog extends CommonDialog {

    private ConfirmCallback callback;

    public WithdrawRetryDialog(Context context) {
        super(context, null);
    }

    public void setCallback(ConfirmCallback callback) {
        // The callback is read on each click, so it may be set or replaced after the dialog is
        // shown; while it is null, clicks do nothing.
        this.callback = callback;
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.dialog_withdraw_retry);
        findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The dialog sends nothing itself; any new attempt happens only through
                    // onConfirm.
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
