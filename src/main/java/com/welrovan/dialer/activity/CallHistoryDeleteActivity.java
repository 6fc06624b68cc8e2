/*
 * Lets the user pick and bulk-delete the call log entries that CallLogCache holds as pending.
 * onCreate runs its steps in a required order: loadData supplies the entries and the button text
 * template that initViews uses, registerDeleteListener needs the adapter that initViews creates,
 * and applyTheme styles views found there. Each selection change coming back from the adapter
 * updates the delete button label and the select-all box. Confirming the dialog shows a loading
 * dialog and starts adapter.clearSelected; the adapter's notifyPosition callback then reports the
 * count and closes the screen. onDestroy cancels any clearing still running and empties the
 * pending cache.
 */
package com.welrovan.dialer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.StateSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenex.infoc.InfocReporter;
import com.welrovan.dialer.R;
import com.welrovan.dialer.calllog.CallLogCache;
import com.welrovan.dialer.callbacks.IndexCallback;
import com.welrovan.dialer.dialog.ConfirmDialog;
import com.welrovan.dialer.dialog.LoadingDialog;
import com.welrovan.dialer.loader.model.CallLogEntry;
import com.welrovan.dialer.loader.adapter.CallLogAdapter;
import com.welrovan.dialer.util.DrawableUtils;
import com.welrovan.dialer.widget.StyleAbleCheckBox;
import com.welrovan.dialer.widget.StyleThemeButton;
import com.welrovan.dialer.theme2.ThemeManager;

import java.util.List;

/**
 * 清理通话记录界面
 */

public class CallHistoryDeleteActivity extends DialerThemeBaseActivity {
    private RecyclerView recyclerView;
    private CallLogAdapter adapter;
    private ConfirmDialog confirmDialog;
    private LoadingDialog loadingDialog;
    private StyleThemeButton deleteButton;
    private StyleAbleCheckBox selectAllCheckBox;
    private List<CallLogEntry> callLogList;
    private TextView titleView;
    private ImageView backButton;
    private String buttonTextTemplate;

    private View rootView;
    private View titleBar;
    private View deleteContainer;

    public static void start(Context context) {
        Intent intent = new Intent(context, CallHistoryDeleteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_activity_clean_detail);
        loadData();
        initViews();
        registerDeleteListener();
        applyTheme();
    }

    private void registerDeleteListener() {
        // notifyPositionWithFlag fires on each selection change, and notifyPosition fires once
        // deletion has finished; only the latter closes the screen.
        adapter.setSelectionListener(new IndexCallback() {
            @Override
            public void notifyPositionWithFlag(int pos, boolean flagSelected) {
                updateDeleteButton();
                syncSelectAll();
            }

            @Override
            public void notifyPosition(int index) {
                reportDeleteCount(index);
                loadingDialog.dismiss();
                finish();
            }

            private void reportDeleteCount(int index) {
                // Reports action 1, with the index passed to notifyPosition as the num value.
                InfocReporter.getInstance().reportData(false, "launcher_recents_delete",
                        "action", "" + 1, "num", "" + index);
            }
        });
    }

    private void applyTheme() {
        rootView.setBackgroundDrawable(ThemeManager.getInstance().getDialerBackground());
        deleteContainer.setBackgroundDrawable(ThemeManager.getInstance().getTitleBarBackground());

        // Custom themes only tint the checkbox, other non-default themes replace the button
        // background, and the default theme keeps the layout's styling.
        if (ThemeManager.getInstance().isCustomTheme()) {
            selectAllCheckBox.applyDarkTint();
        } else if (!ThemeManager.getInstance().isDefaultTheme()) {
            deleteButton.setDrawableSelector(createButtonBackground());
        }

        titleBar.setBackgroundDrawable(ThemeManager.getInstance().getActionBarDrawable(true));
    }

    /**
     * A StateListDrawable uses the first state that matches, so pressed comes before disabled and
     * the wildcard comes last as the fallback.
     */
    private StateListDrawable createButtonBackground() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, DrawableUtils.createRoundedColorDrawable(
                getResources().getColor(R.color.dialer_clean_call_log_button_pressed_color)));
        drawable.addState(new int[]{-android.R.attr.state_enabled}, DrawableUtils.createRoundedColorDrawable(
                getResources().getColor(R.color.dialer_clean_call_log_button_disable)));
        drawable.addState(StateSet.WILD_CARD, DrawableUtils.createRoundedColorDrawable(
                getResources().getColor(R.color.dialer_recent_actionbar_background_color)));
        return drawable;
    }

    private void initViews() {
        titleBar = findViewById(R.id.title);
        deleteButton = (StyleThemeButton) findViewById(R.id.btn_clean);
        deleteContainer = findViewById(R.id.btn_del_container);

        recyclerView = (RecyclerView) findViewById(R.id.contact_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        titleView = (TextView) findViewById(R.id.txt_title);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new CallLogAdapter(this);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // The pending list may be null, which leaves the adapter empty.
        if (callLogList != null) {
            adapter.setItems(callLogList);
        }
        // With nothing selected, the "(x)" placeholder in the template is removed.
        deleteButton.setText(formatButtonText(""));
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prevents a second click from stacking the dialog while it is already open.
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            }
        });
        selectAllCheckBox = (StyleAbleCheckBox) findViewById(R.id.select_all_check_box);
        selectAllCheckBox.setUseDefaultTheme(false);
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    adapter.selectAll();
                } else {
                    // Clearing happens only when everything is selected, so the setChecked(false)
                    // that syncSelectAll makes after a single deselection does not wipe the
                    // remaining selection.
                    if (adapter.isAllSelected()) {
                        adapter.clearSelection();
                    }

                }
            }
        });
        titleView.setText(R.string.dialer_recents);
        confirmDialog = ConfirmDialog.create(CallHistoryDeleteActivity.this,
                getResources().getString(R.string.dialer_delete_call_log_message),
                getResources().getString(R.string.dialer_cancel), getResources()
                        .getString(R.string.dialer_confirm), new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        // The loading dialog stays up until the adapter's notifyPosition callback
                        // dismisses it and finishes the screen.
                        loadingDialog.show();
                        adapter.clearSelected();
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }
                });
        rootView = findViewById(R.id.root_view);
        // The button remains disabled until updateDeleteButton sees at least one selected entry.
        deleteButton.setEnabled(false);
        loadingDialog = new LoadingDialog(CallHistoryDeleteActivity.this);
    }

    private void syncSelectAll() {
        selectAllCheckBox.setChecked(adapter.isAllSelected());
    }

    private void updateDeleteButton() {
        String buttonText;
        int itemCount = adapter.getSelectedCount();
        if (itemCount == 0) {
            buttonText = formatButtonText("");
            deleteButton.setEnabled(false);
        } else {
            // With a template such as "Delete (x)" and 3 selected entries, the label becomes
            // "Delete (3)".
            buttonText = buttonTextTemplate.replace("(x)", "(" + itemCount + ")");
            deleteButton.setEnabled(true);
        }
        deleteButton.setText(buttonText);
    }

    private String formatButtonText(String appendText) {
        return buttonTextTemplate.replace("(x)", appendText);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while deletion is running and the loading dialog is showing.
        if (loadingDialog.isShowing()) {
            return;
        }
        super.onBackPressed();
    }

    private void loadData() {
        callLogList = CallLogCache.getInstance().getPendingEntries();
        buttonTextTemplate = getResources().getString(R.string.dialer_delete_call_log_button_prefix);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any deletion still running, dismisses the loading dialog so its window does not
        // outlive the activity, and drops the pending entries so a later launch does not reuse
        // them.
        adapter.cancelClear();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        CallLogCache.getInstance().clearPending();
    }
}
