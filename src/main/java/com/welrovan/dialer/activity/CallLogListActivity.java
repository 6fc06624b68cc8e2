/*
 * Displays a phone-call history list and lets the user select entries and delete them. Entries
 * come either ready-made from a parcelable list extra or from an asynchronous call-log query for
 * the phone numbers in a string list extra. Each resume re-checks READ_CALL_LOG and loads only
 * when it is granted. Without it, the empty view shows a permission prompt whose action requests
 * the permission or opens a settings guide. A mode flag switches the screen between viewing and
 * deleting. Deletion needs a confirmation dialog, and the adapter reports the deleted count back
 * through its selection callback.
 */
package com.welrovan.dialer.activity;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cmcm.launcher.utils.PermissionGuide;
import com.cmcm.launcher.utils.PermissionUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.welrovan.dialer.R;
import com.welrovan.dialer.callbacks.IndexCallback;
import com.welrovan.dialer.calllog.CallDetailHistoryAdapter;
import com.welrovan.dialer.calllog.CallLogHelper;
import com.welrovan.dialer.calllog.CallLogQueryHandler;
import com.welrovan.dialer.calllog.PhoneCallDetails;
import com.welrovan.dialer.dialog.ConfirmDialog;
import com.welrovan.dialer.theme2.ThemeManager;
import com.welrovan.dialer.tips.PermissionTipsPop;
import com.welrovan.dialer.util.DrawableUtils;
import com.welrovan.dialer.util.PermissionChecker;
import com.welrovan.dialer.util.PermissionState;
import com.welrovan.dialer.widget.EmptyContentView;
import com.welrovan.dialer.widget.StyleAbleCheckBox;
import com.welrovan.dialer.widget.StyleThemeButton;

import java.util.ArrayList;

public class CallLogListActivity extends DialerThemeBaseActivity implements View.OnClickListener, CallLogQueryHandler.QueryCallback, EmptyContentView.ActionClickedListener {

    /**
     * Set only when the pre-M settings guide is opened from the empty view; onStop consumes it so
     * the tips popup appears once per guide visit.
     */
    private boolean awaitingSettingsReturn;

    private LayoutInflater inflater;
    private ListView historyList;
    private View titleView;
    private View callDetailView;
    private CallDetailHistoryAdapter historyAdapter;
    private ImageView deleteHistoryButton;
    private StyleAbleCheckBox selectAllCheckBox;
    private LinearLayout clearLogContainer;
    private StyleThemeButton deleteButton;
    private StyleThemeButton cancelButton;
    private ConfirmDialog deleteConfirmDialog;
    private View baseLine;
    private EmptyContentView emptyView;

    /**
     * Mode values kept in listMode; applyListMode reapplies the current one each time details are
     * shown, so a reload keeps the screen in deleting mode.
     */
    private static final int HISTORY_MODE_NORMAL = 1;
    private static final int HISTORY_MODE_DELETING = 0;

    private PermissionState permissionState;

    private int listMode = HISTORY_MODE_NORMAL;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        setContentView(R.layout.dialer_call_detail);

        callDetailView = findViewById(R.id.call_detail);
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        historyList = (ListView) findViewById(R.id.history);
        titleView = findViewById(R.id.title);
        findViewById(R.id.back_btn).setOnClickListener(this);

        historyAdapter = new CallDetailHistoryAdapter(this, inflater);

        deleteHistoryButton = (ImageView)findViewById(R.id.btn_delete_call_history);

        baseLine = findViewById(R.id.base_line);

        emptyView = (EmptyContentView) findViewById(R.id.empty_list_view);

        selectAllCheckBox = (StyleAbleCheckBox) findViewById(R.id.select_all_check_box);
        selectAllCheckBox.setUseDefaultTheme(false);
        // Unchecking clears the selection only when every entry was selected. updateDeleteButton
        // calls setChecked(false) when one entry of a full selection is unticked, and by then
        // isAllSelected is already false, so the other selections survive.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    historyAdapter.selectAll();
                } else {
                    if (historyAdapter.isAllSelected()) {
                        historyAdapter.clearSelection();
                    }
                }
            }
        });

        // Built once and reused; confirming deletes the selected entries, and the outcome arrives
        // later through the adapter's notifyPosition callback.
        deleteConfirmDialog = ConfirmDialog.create(this, getResources().getString(R.string.dialer_delete_call_history_tip_msg),
                getResources().getString(R.string.dialer_cancel), getResources().getString(R.string.dialer_confirm),
                new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        historyAdapter.deleteSelected();
                        deleteConfirmDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        deleteConfirmDialog.dismiss();
                    }
                });

        clearLogContainer = (LinearLayout)findViewById(R.id.clear_log_container);
        deleteButton = (StyleThemeButton)findViewById(R.id.btn_del);
        cancelButton = (StyleThemeButton)findViewById(R.id.btn_cancel);

        // Upper-cases the label text loaded from the layout before the button is shown.
        String text = (String) deleteButton.getText();
        deleteButton.setText(text.toUpperCase());

        emptyView.setActionClickedListener(this);
        deleteHistoryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Starts disabled because nothing is selected yet; updateDeleteButton enables it once the
        // selected count goes above zero.
        deleteButton.setEnabled(false);

        applyTheme();
    }

    /**
     * Wallpaper themes get a dark check-box tint, built-in themes get rounded selectors on both
     * buttons, and custom themes keep the buttons' own drawables.
     */
    private void applyTheme() {
        callDetailView.setBackgroundDrawable(ThemeManager.getInstance().getDialerBackground());

        clearLogContainer.setBackgroundDrawable(ThemeManager.getInstance().getTitleBarBackground());

        if (ThemeManager.getInstance().isWallpaperTheme()) {
            selectAllCheckBox.applyDarkTint();
        } else if (!ThemeManager.getInstance().isCustomTheme()) {
            deleteButton.setDrawableSelector(createButtonDrawable());
            cancelButton.setDrawableSelector(createButtonDrawable());
        }
        titleView.setBackgroundDrawable(ThemeManager.getInstance().getActionBarDrawable(true));

    }

    /**
     * StateListDrawable uses the first state set that matches, so pressed is listed before
     * disabled and the empty set comes last as the fallback for the normal enabled state.
     */
    private StateListDrawable createButtonDrawable() {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed},
                DrawableUtils.createRoundedColorDrawable(getResources().getColor(
                        R.color.dialer_clean_call_log_button_pressed_color)));
        selector.addState(new int[]{-android.R.attr.state_enabled},
                DrawableUtils.createRoundedColorDrawable(getResources().getColor(
                        R.color.dialer_clean_call_log_button_disable)));
        selector.addState(new int[]{},
                DrawableUtils.createRoundedColorDrawable(getResources().getColor(
                        R.color.dialer_recent_actionbar_background_color)));
        return selector;
    }

    /**
     * Keeps the select-all box and the delete button in step with the adapter; for example, 0
     * selected disables delete and 3 selected enables it.
     */
    private void updateDeleteButton(){
        selectAllCheckBox.setChecked(historyAdapter.isAllSelected());
        int count = historyAdapter.getSelectedCount();
        if (count > 0) {
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }
    }

    /**
     * Skipped while finishing. Both denied states show a message with a confirm action. In the
     * granted case the view is hidden but set up with the empty-log image and text, so that
     * showCallDetails can reveal it when there is no data.
     */
    private void updateEmptyView() {
        if (isFinishing()) {
            return;
        }
        if (permissionState == PermissionState.NORMAL_DENIED) {
            emptyView.setImage(0);
            emptyView.setDescription(R.string.permission_no_calllog);
            emptyView.setActionLabel(R.string.dialer_confirm);
            if (!ThemeManager.getInstance().isCustomTheme()) {
                emptyView.setBtnDrawableSelector(StyleThemeButton.createCallLogSelector(this));
            }
            emptyView.setVisibility(View.VISIBLE);
        } else if (permissionState == PermissionState.SPECIAL_UNKNOWN) {
            emptyView.setImage(0);
            emptyView.setDescription(R.string.dialer_adapt_maybe_no_phone_permission);
            emptyView.setActionLabel(R.string.dialer_confirm);
            if (!ThemeManager.getInstance().isCustomTheme()) {
                emptyView.setBtnDrawableSelector(StyleThemeButton.createCallLogSelector(this));
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setImage(R.drawable.dialer_empty_call_log);
            emptyView.setDescription(R.string.call_log_all_empty);
            emptyView.setActionLabel(0);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Permission is re-read on every resume, so returning from a permission dialog or the settings
     * guide shows the new state, and the data is reloaded only when reading is allowed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshPermissionState();
        boolean readGranted = PermissionChecker.isGranted(permissionState);
        updateEmptyView();
        if (readGranted) {
            loadFromIntent();
        }
    }

    private void refreshPermissionState() {
        PermissionChecker checker = PermissionChecker.create();
        checker.addPermission(Manifest.permission.READ_CALL_LOG);
        permissionState = checker.getState();
    }

    /**
     * A non-empty parcelable list takes priority; a missing or empty one falls back to querying by
     * number.
     */
    private void loadFromIntent() {
        ArrayList<PhoneCallDetails> result = getIntent().getParcelableArrayListExtra("EXTRA_PHONE_CALL_lIST");
        if (result != null && result.size() != 0) {
            showCallDetails(result.toArray(new PhoneCallDetails[result.size()]));
        } else {
            queryPhoneNumbers();
        }
    }

    /**
     * Starts an asynchronous query for the call log entries of the phone
     * numbers passed in the intent.
     * <p>
     * Once the query finishes, it calls {@link #onQueryComplete(Cursor)}.
     */
    public void queryPhoneNumbers() {
        ArrayList<String> phoneNumbers = getIntent().getStringArrayListExtra("EXTRA_PHONE_LIST");
        // With no numbers there is nothing to query, so a null array is passed on and
        // showCallDetails shows the empty view.
        if (phoneNumbers == null || phoneNumbers.isEmpty()) {
            showCallDetails((PhoneCallDetails[]) null);
            return;
        }
        // A new handler is made per query, with this activity as both context and result callback.
        final CallLogQueryHandler handler =
                new CallLogQueryHandler(this, getContentResolver(), this);
        handler.queryNumbers(phoneNumbers);
    }

    /**
     * Called through the QueryCallback this activity registered in queryPhoneNumbers; it turns the
     * cursor rows into call-detail objects and shows them.
     */
    @Override
    public boolean onCallsFetched(Cursor cursor) {
        showCallDetails(CallLogHelper.buildCallDetails(this, cursor));
        return false;
    }

    private void showCallDetails(PhoneCallDetails[] result) {
        // On empty or null input the list and base line are hidden and the adapter is left
        // unchanged.
        if (result == null || result.length == 0) {
            emptyView.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
            baseLine.setVisibility(View.GONE);
            return;
        } else {
            emptyView.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
        }

        historyAdapter.setCallDetails(result);
        historyList.setAdapter(historyAdapter);
        // notifyPositionWithFlag fires on each selection change. notifyPosition receives the
        // number deleted after a confirmed delete. Any positive count shows a success toast and
        // closes the screen, and zero shows a failure toast. Both paths return to normal mode.
        historyAdapter.setSelectionListener(new IndexCallback() {
            @Override
            public void notifyPositionWithFlag(int position, boolean isChecked) {
                updateDeleteButton();
            }

            @Override
            public void notifyPosition(int sum) {
                if (sum > 0) {
                    Toast.makeText(CallLogListActivity.this, R.string.dialer_call_history_delete_success,
                            Toast.LENGTH_SHORT).show();

                    CallLogListActivity.this.finish();
                } else {
                    Toast.makeText(CallLogListActivity.this, R.string.dialer_call_history_delete_failed,
                            Toast.LENGTH_SHORT).show();
                }
                listMode = HISTORY_MODE_NORMAL;
                exitDeleteMode();
            }
        });

        // Restores the current mode after new data is bound, for example when a resume reloads the
        // list while the user is deleting.
        applyListMode();
    }

    /**
     * Any value other than the two mode constants leaves the UI unchanged.
     */
    private void applyListMode() {
        switch (listMode) {
            case HISTORY_MODE_NORMAL:
                exitDeleteMode();
                break;
            case HISTORY_MODE_DELETING:
                enterDeleteMode();
                break;

        }
    }

    @Override
    public void onActionClicked() {
        // On Android M and later the runtime permission request is made directly; its callback
        // only logs, and the list reloads in onResume after the activity comes back. On older
        // releases the settings guide is shown only if reading is still not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsWithDefaults(new PermissionUtils.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, boolean allPermissionGranted, PermissionUtils.PermissionResult resultMap) {
                    Logger2.logRemote("Tag", "---回调显示成功吗---" + allPermissionGranted);
                }
            }, 16, PermissionUtils.CALL_LOG_PERMISSIONS);
        } else if (!PermissionChecker.isGranted(permissionState)) {
            awaitingSettingsReturn = true;
            PermissionGuide.show(this);
        }
    }

    @Override
    public void onStop () {
        super.onStop();
        reportSettingsReturn();
    }

    private void reportSettingsReturn() {
        if (!awaitingSettingsReturn) {
            return;
        }
        // The flag is cleared before the popup is shown, so later stops do not show it again.
        awaitingSettingsReturn = false;
        PermissionTipsPop.show(this, (byte) 3);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.btn_delete_call_history) {
            // The mode is stored before the UI changes so that a later reload through
            // applyListMode keeps deleting mode.
            listMode = HISTORY_MODE_DELETING;
            enterDeleteMode();
        } else if (id == R.id.btn_del) {
            // The isShowing check stops repeated taps from showing the dialog twice.
            if (!deleteConfirmDialog.isShowing()) {
                deleteConfirmDialog.show();
            }
        } else if (id == R.id.btn_cancel) {
            listMode = HISTORY_MODE_NORMAL;
            exitDeleteMode();
        }
    }

    private void enterDeleteMode() {
        deleteHistoryButton.setVisibility(View.GONE);
        selectAllCheckBox.setVisibility(View.VISIBLE);
        clearLogContainer.setVisibility(View.VISIBLE);
        historyAdapter.enableSelection();
        baseLine.setVisibility(View.VISIBLE);
    }

    /**
     * Restores normal controls and turns off selection, then shows either the list or the empty
     * view depending on the adapter's current count.
     */
    private void exitDeleteMode() {
        baseLine.setVisibility(View.GONE);
        deleteHistoryButton.setVisibility(View.VISIBLE);
        selectAllCheckBox.setVisibility(View.GONE);
        clearLogContainer.setVisibility(View.GONE);
        historyAdapter.disableSelection();
        if (historyAdapter.getCount() == 0) {
            historyList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            historyList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
