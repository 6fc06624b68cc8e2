/*
 * Shows the share targets in a vertical layout of title, spinner and list, built in code. The
 * constructor starts loading the targets on a worker thread at once and posts the adapter back to
 * the UI thread, so the list fills in whether or not the dialog is shown yet. Every dismissal
 * passes through one dismiss listener. The picked flag tells it whether a row click caused the
 * dismissal, so a set listener hears onItemClick or onCancel for that dismissal, not both.
 */
package com.telbenex.launcher.theme;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.launcher.R;

import java.util.List;

/**
 * "Share to": the share targets of ThemeShareAdapter. showProgress shows a spinner while the
 * targets are looked up. A pick goes to the listener's onItemClick and closes the dialog; closing
 * it otherwise is onCancel.
 */
public class ThemeShareDialog extends Dialog {

    public interface ShareDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);

        void onCancel();
    }

    private final ListView list;
    private final ProgressBar progress;
    private ShareDialogListener listener;
    private boolean picked;

    public ThemeShareDialog(final Context context, boolean showProgress) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        title.setText(R.string.theme_share_title);
        title.setTextSize(18);
        root.addView(title);
        progress = new ProgressBar(context);
        progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        root.addView(progress);
        list = new ListView(context);
        root.addView(list);
        setContentView(root);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This must be set before dismiss() below, because dismissing fires the dismiss
                // listener, which would otherwise report a cancel.
                picked = true;
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dismissal with no row clicked counts as a cancel, whether it comes from the
                // back key, a touch outside or a dismiss() from elsewhere.
                if (!picked && listener != null) {
                    listener.onCancel();
                }
            }
        });
        ThreadUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // loadItems queries the package manager and loads labels, so it runs here rather
                // than on the UI thread.
                final List<ShareItem> items = ThemeShareAdapter.loadItems(context);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is hidden once the list arrives, whatever showProgress was.
                        progress.setVisibility(View.GONE);
                        list.setAdapter(new ThemeShareAdapter(context, items));
                    }
                });
            }
        });
    }

    /**
     * The listener can be set after construction; until it is, clicks and cancels reach nobody.
     */
    public void setListener(ShareDialogListener listener) {
        this.listener = listener;
    }
}
