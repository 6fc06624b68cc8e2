/*
 * Asks the user what to do when a page's certificate check fails, through one shared instance with
 * no state. handleSslError answers the handler at once with cancel when there is no live activity;
 * otherwise it shows a dialog whose continue button calls proceed, while its cancel button, the
 * back key or a touch outside call cancel.
 */
package com.telbenex.launcher.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import com.telbenex.launcher.R;

/**
 * A page's certificate is not valid: the user decides whether to go on loading it; leaving the dialog cancels.
 */
public class SslErrorHelper {
    private static final SslErrorHelper INSTANCE = new SslErrorHelper();

    public static SslErrorHelper getInstance() {
        return INSTANCE;
    }

    public void handleSslError(final SslErrorHandler handler, SslError error, Activity activity) {
        // With no activity, or one that is finishing, no dialog can be shown, so the load is
        // cancelled here rather than left waiting for an answer.
        if (activity == null || activity.isFinishing()) {
            handler.cancel();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.ssl_error_title)
                .setMessage(R.string.ssl_error_message)
                .setPositiveButton(R.string.ssl_error_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handler.cancel();
                    }
                })
                .show();
    }
}
