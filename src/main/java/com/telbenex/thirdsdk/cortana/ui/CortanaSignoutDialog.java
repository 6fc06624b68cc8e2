/*
 * Shows a sign-out confirmation with agree and deny buttons. It is built the same way as the
 * privacy prompt: a dimmed window, a single id-dispatching click handler and guarded `show` and
 * `dismiss` calls. It differs in that the user can cancel it with the back key or by tapping
 * outside, and `show` attaches nothing to a host.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.telbenex.thirdsdk.R;

public class CortanaSignoutDialog extends CortanaBaseDialog {

    public CortanaSignoutDialog(Context context) {
        this(context, R.style.cortanaDialogStyle);
    }

    public CortanaSignoutDialog(Context context, int theme) {
        super(context, theme);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.6f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Cancelling by touch or back key closes the dialog without calling either `onAgree` or
        // `onDeny`.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The `clickListener` field initializer has already run at this point, so the buttons
        // receive a non-null handler.
        initView();
    }

    /**
     * A null listener means button clicks do nothing.
     */
    public void setListener(SignoutListener listener) {
        this.listener = listener;
    }

    private void initView() {
        dialogView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(dialogView);

        denyButton = (Button) dialogView.findViewById(R.id.deny);
        agreeButton = (Button) dialogView.findViewById(R.id.agree);
        bindClickListeners();
    }

    /**
     * Dispatch is by view id, and ids other than agree and deny are ignored. The buttons do not
     * dismiss the dialog themselves.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.agree) {
                if (listener != null) {
                    listener.onAgree();
                }
            } else if (id == R.id.deny) {
                if (listener != null) {
                    listener.onDeny();
                }
            }
        }
    };

    private void bindClickListeners() {
        denyButton.setOnClickListener(clickListener);
        agreeButton.setOnClickListener(clickListener);
    }

    @Override
    public void show() {
        try {
            // Skipping an already visible dialog makes repeated `show` calls harmless, and any
            // exception from the window is swallowed.
            if (isShowing()) return;
            super.show();
        } catch (Exception e) {}
    }

    @Override
    public void dismiss() {
        try {
            // Dismissing a dialog that is not showing does nothing.
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {}
    }

    @Override
    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {}
    }

    private View dialogView;
    private SignoutListener listener;
    private Button denyButton, agreeButton;

    public int getLayoutId() {
        return R.layout.layout_dialog_signout;
    }

    /**
     * Neither callback fires when the dialog is cancelled by touch or back key.
     */
    public interface SignoutListener {
        void onDeny();
        void onAgree();
    }
}
