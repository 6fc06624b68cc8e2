/*
 * Settings screen where the user picks between the system contacts mode and the launcher contacts
 * mode, and from which the blocked-contacts list can be opened. initViews reads the current mode
 * from LauncherDialerUtil and checks exactly one of two rows. Tapping the launcher row switches at
 * once; tapping the system row may open a confirmation dialog whose negative button performs the
 * switch. The dialog field is shared by onClick(View), onClick(DialogInterface, int) and
 * showSystemDefaultDialog, and each path through those methods that closes the dialog sets the
 * field back to null. Each user action is reported through UserBehaviorIpcManager with a numeric
 * action code.
 */
package com.telbenex.launcher.menu.setting.contact;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alterel.util.LauncherDialerUtil;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.business.sdk.view.Above24SdkCheckedTextView;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.cmcm.launcher.app.FixBackPressActivity;
import com.telbenex.launcher.menu.setting.KLinearView;
import com.telbenex.launcher.menu.setting.KSpinnerLinearView;
import com.telbenex.launcher.menu.setting.KTitle;
import com.telbenex.launcher.util.ViewUtils;
import com.telbenex.launcher.view.CustomAlertDialog;
import com.welrovan.dialer.activity.BlockedContactsActivity;

public class ContactSettingsActivity extends FixBackPressActivity implements DialogInterface.OnClickListener,
        View.OnClickListener, KLinearView.OnKViewClickListener, CustomAlertDialog.BackListener {
    private KTitle titleBar;
    private CustomAlertDialog dialog;
    private View systemDefaultView;
    private View launcherDefaultView;
    private Above24SdkCheckedTextView systemDefaultCheck;
    private Above24SdkCheckedTextView launcherDefaultCheck;

    private KSpinnerLinearView spinnerList;

    /**
     * Starts the screen with a plain explicit intent and adds no task flags, so the new activity
     * joins the caller's task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ContactSettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_setting);
        initViews();
    }

    private void initViews() {
        spinnerList = (KSpinnerLinearView)findViewById(R.id.blocked_contact_list);
        spinnerList.setOnKViewClickListener(this);

        titleBar = (KTitle)findViewById(R.id.k_title);
        titleBar.setTitle(R.string.dialer_contact_settings);
        // Routes the title bar's back arrow through onBackPressed, so it behaves the same as the
        // hardware back key.
        titleBar.setonBackListener(new KTitle.BackListener() {
            @Override
            public void onBackPressed2() {
                ContactSettingsActivity.this.onBackPressed();
            }
        });

        systemDefaultView = findViewById(R.id.dialer_system_default);
        launcherDefaultView = findViewById(R.id.dialer_launcher_default);

        // Both rows reuse the same inner layout id, so each lookup is scoped to its own row view
        // rather than to the activity.
        systemDefaultCheck = (Above24SdkCheckedTextView)systemDefaultView
                .findViewById(R.id.dialer_contacts_mode_text);
        systemDefaultCheck.setText(getString(R.string.dialer_system_default));
        launcherDefaultCheck = (Above24SdkCheckedTextView)launcherDefaultView
                .findViewById(R.id.dialer_contacts_mode_text);
        launcherDefaultCheck.setText(getString(R.string.dialer_launcher_default));

        boolean isChooseLauncherContactMode = LauncherDialerUtil.isChooseLauncherContactMode();

        // The two flags are complementary, so exactly one row shows as checked.
        systemDefaultCheck.setChecked(!isChooseLauncherContactMode);
        launcherDefaultCheck.setChecked(isChooseLauncherContactMode);

        systemDefaultView.setOnClickListener(this);
        launcherDefaultView.setOnClickListener(this);
    }

    @Override
    public void onItemClick(KLinearView view) {
        int id = view.getId();
        // Only the blocked-contacts row is registered with this listener in initViews; other ids
        // fall through.
        if (id == R.id.blocked_contact_list) {
            BlockedContactsActivity.start(ContactSettingsActivity.this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialer_system_default:
                boolean isChooseLauncectContactMode =
                        LauncherDialerUtil.isChooseLauncherContactMode();
                // The dialog opens only when the stored key is set and launcher mode is active. In
                // any other case the tap does nothing: no check mark changes and nothing is saved.
                if (UpgradeSettings.getInstance().isKeyChooseContactMode()
                        && isChooseLauncectContactMode) {
                    showSystemDefaultDialog();
                }
                break;
            case R.id.dialer_launcher_default:
                // Switching to launcher mode needs no confirmation; it is applied at once and
                // reported with action "2".
                applyContactMode(true);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_contacts_switch",
                        "action", "2");
                break;
            // btn_cancel is the close icon in the dialog header, wired up in
            // showSystemDefaultDialog; it reports action "4", the same code as the dialog's back
            // listener.
            case R.id.btn_cancel:
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                UserBehaviorIpcManager.getInstance().report(false,
                        "launcher_contacts_switch_dialog",
                        "action", "4");
                break;
            default:
                break;
        }
    }

    /**
     * Keeps both check marks in step with the choice and persists it through UpgradeSettings.
     */
    private void applyContactMode(boolean isChangeToLauncher) {
        systemDefaultCheck.setChecked(!isChangeToLauncher);
        launcherDefaultCheck.setChecked(isChangeToLauncher);
        UpgradeSettings.getInstance().setKeyChooseContactMode(isChangeToLauncher);
    }

    private void showSystemDefaultDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because the builder attaches it as the dialog's header view.
        View settingDialogLayout = inflater.inflate(
                R.layout.gesture_setting_spread_dialog, null);
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(ContactSettingsActivity.this);
        builder.setMessage(getResources().getString(R.string.dialer_switch_to_system_contacts_dialog_tips));
        builder.setNegativeButton(R.string.setting_unset_default_dialog_ok, this);
        builder.setPositiveButton(R.string.setting_unset_default_dialog_cancel, this);
        builder.setHeaderView(settingDialogLayout);
        dialog = builder.create();
        dialog.wizardMode = true;
        dialog.setPositiveBold(true);
        // With outside touches disabled, the dialog closes only through its two buttons, the close
        // icon or back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setBackListener(this);
        ImageView close = (ImageView)settingDialogLayout.findViewById(R.id.btn_cancel);
        close.setImageResource(R.drawable.recommend_close);
        // The close icon reuses this activity's View click handler, which dismisses the dialog in
        // the btn_cancel case.
        close.setOnClickListener(this);
        Drawable drawable = getResources().getDrawable(R.drawable.dialer_set_system_dialog_img);
        ViewUtils.applyDrawable(settingDialogLayout.findViewById(R.id.dialog_bg), drawable);
        dialog.showDialog(true);

        // Action "1" records that the dialog was shown.
        UserBehaviorIpcManager.getInstance().report(false, "launcher_contacts_switch_dialog",
                "action", "1");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The identity check means only the dialog currently tracked in the field is handled.
        if (dialog == this.dialog) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    // The negative button commits the switch to system mode and sends two reports:
                    // the switch itself and the dialog choice "2".
                    applyContactMode(false);
                    UserBehaviorIpcManager.getInstance().report(false,
                            "launcher_contacts_switch",
                            "action", "1");
                    UserBehaviorIpcManager.getInstance().report(false,
                            "launcher_contacts_switch_dialog",
                            "action", "2");
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    UserBehaviorIpcManager.getInstance().report(false,
                            "launcher_contacts_switch_dialog",
                            "action", "3");
                    break;
                default:
                    break;
            }
            // Runs for every button, so the dialog is always dismissed and forgotten after a
            // choice.
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Only reports action "4", the same code the close icon sends.
     */
    @Override
    public void onBackPressed2() {
        UserBehaviorIpcManager.getInstance().report(false,
                "launcher_contacts_switch_dialog",
                "action", "4");
    }
}
