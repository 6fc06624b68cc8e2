/*
 * A Cortana settings screen with a cross-device switch tied to the SDK environment flag, and a row
 * that opens a sign-out confirmation dialog. Agreeing starts an asynchronous sign-out. Both
 * outcomes are passed through ThreadManager.post before they touch the dialog or the activity. On
 * success the screen sets result 1 and finishes; on failure it dismisses the dialog and shows a
 * toast.
 */
package com.telbenex.launcher.menu.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.cmcm.launcher.app.FixBackPressActivity;
import com.telbenex.thirdsdk.cortana.ui.CortanaSignoutDialog;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.microsoft.cortana.sdk.api.auth.ICortanaSignOutListener;
import com.microsoft.cortana.sdk.api.client.CortanaManager;

public class CortanaSettingActivity extends FixBackPressActivity implements View.OnClickListener, KTitle.BackListener,
        CortanaSignoutDialog.SignoutListener, KSwitchLinearView.OnSwitchChangeListener {

    private CortanaSignoutDialog signoutDialog;
    private KTitle titleBar;
    private KSwitchLinearView crossDeviceSwitch;
    private KSpinnerLinearView displaySettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before findViews. The switch is loaded before
        // bindListeners, so its initial setChecked reaches no listener and writes nothing back or
        // reports nothing.
        setContentView(getLayoutId());
        findViews();
        loadCrossDeviceState();
        bindListeners();
    }

    private void loadCrossDeviceState() {
        // Reads the flag from a freshly created environment object each time.
        boolean crossDeviceEnabled = CortanaManager.getInstance()
                .createEnvironment()
                .isXDeviceEnabled();
        crossDeviceSwitch.setChecked(crossDeviceEnabled);
    }

    private void bindListeners() {
        titleBar.setonBackListener(this);
        crossDeviceSwitch.setOnKViewChangeListener(this);
        displaySettings.setOnClickListener(this);
    }

    private void findViews() {
        titleBar = (KTitle) findViewById(R.id.k_title);
        crossDeviceSwitch = (KSwitchLinearView) findViewById(R.id.cortana_setting_cross_device);
        displaySettings = (KSpinnerLinearView) findViewById(R.id.setting_view_display_settings);
        titleBar.setTitle(R.string.launcher_setting_cortana);
    }

    @Override
    public void onBackPressed2() {
        onBackPressed();
    }

    @Override
    public void onSwitchChanged(KLinearView view, Object target, boolean[] settingResult) {
        if (view == null) {
            return;
        }

        // target is the Boolean that KSwitchLinearView passes from onCheckedChanged. The report
        // sends "0" when the switch is turned on and "1" when it is turned off.
        if (target instanceof Boolean) {
            boolean isChecked = (Boolean) target;
            CortanaManager.getInstance()
                    .createEnvironment()
                    .setXDeviceEnabled(isChecked);
            UserBehaviorIpcManager.getInstance().report(false, "launcher_cortana_noti_settings", "noti_status", isChecked ? "0" : "1");
        }
    }

    @Override
    public void onClick(View v) {
        // The display-settings row is the only view that has this activity as its click listener,
        // so every click means "show sign-out".
        showSignoutDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (signoutDialog != null) {
            // Lets the dialog free its resources when the screen is destroyed.
            signoutDialog.release();
        }
    }

    private void showSignoutDialog() {
        // Created once and reused; later calls only show it again if it is hidden.
        if (signoutDialog == null) {
            signoutDialog = new CortanaSignoutDialog(this);
            signoutDialog.setListener(this);
        }

        if (!signoutDialog.isShowing()) {
            signoutDialog.show();
        }
        signoutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    @Override
    public void onAgree() {
        CortanaManager.getInstance().createAuthClient().signOutAsync(new ICortanaSignOutListener() {

            @Override
            public void onCompleted() {
                ThreadManager.post(0, new Runnable() {

                    @Override
                    public void run() {
                        // Acts only if the dialog is still showing. If it was closed first, the
                        // success is not reported and the screen stays open.
                        if (signoutDialog != null && signoutDialog.isShowing()) {
                            CortanaHelper.reportEvent(true, "launcher_cortana_login", "login", "3", "value", "1");
                            signoutDialog.dismiss();
                            // Result code 1 tells the caller that sign-out completed.
                            setResult(1);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onError(long errorCode) {
                ThreadManager.post(0, new Runnable() {

                    @Override
                    public void run() {
                        // The dialog is closed on error, but the activity stays open.
                        if (signoutDialog != null && signoutDialog.isShowing()) {
                            signoutDialog.dismiss();
                        }
                        Toast.makeText(CortanaSettingActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // Reported as soon as the request starts, before its outcome is known; onDeny reports "2"
        // instead.
        UserBehaviorIpcManager.getInstance().report(false, "launcher_cortana_logout", "action", "1");
    }

    @Override
    public void onDeny() {
        if (signoutDialog != null) {
            signoutDialog.dismiss();
        }
        UserBehaviorIpcManager.getInstance().report(false, "launcher_cortana_logout", "action", "2");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private int getLayoutId() {
        return R.layout.layout_cortana_setting_activity;
    }
}
