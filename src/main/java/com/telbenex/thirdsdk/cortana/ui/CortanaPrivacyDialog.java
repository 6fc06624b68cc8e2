/*
 * Shows a modal privacy prompt with agree and deny buttons. The constructor dims the background to
 * 0.6, disables both back-key and outside-touch cancelling, inflates the layout and binds one
 * shared click handler to both buttons. That handler forwards clicks to a PrivacyListener chosen
 * by view id. `show` hands the agree button to the registered host before showing. `show` and
 * `dismiss` skip work when the dialog is already shown or already hidden, and they swallow
 * exceptions, so repeated calls do nothing.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.listener.HostRegistry;

public class CortanaPrivacyDialog extends CortanaBaseDialog {

    public CortanaPrivacyDialog(Context context) {
        this(context, R.style.cortanaDialogStyle);
    }

    public CortanaPrivacyDialog(Context context, int theme) {
        super(context, theme);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.6f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // With cancelling off, the dialog closes only through an explicit `dismiss` call. The
        // buttons themselves do not close it, so the listener has to.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // `clickListener` is a field initializer, so it is already assigned when this body runs
        // and `bindClickListeners` receives a non-null handler.
        initView();
    }

    /**
     * The listener may be set at any time after construction. While it is null, clicks on either
     * button are ignored.
     */
    public void setListener(PrivacyListener listener) {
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
     * One handler serves both buttons by comparing view ids, and any other id is ignored. Neither
     * branch dismisses the dialog.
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
            // Returning early keeps a second `show` call from re-running the host attach or
            // re-showing the window.
            if (isShowing()) return;
            // The agree button goes to the host before showing. If that fails, such as no host
            // being registered, the dialog is still shown.
            try {
                HostRegistry.getHost().attachView(agreeButton);
            } catch (Exception e) {}
            super.show();
        } catch (Exception e) {}
    }

    @Override
    public void dismiss() {
        try {
            // The `isShowing` check makes dismissing an already hidden dialog a no-op.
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
    private PrivacyListener listener;
    private Button denyButton, agreeButton;

    public int getLayoutId() {
        return R.layout.layout_dialog_cortana;
    }

    /**
     * Callbacks for the two buttons. Neither is called when the dialog is closed by other means.
     */
    public interface PrivacyListener {
        void onDeny();
        void onAgree();
    }
}
