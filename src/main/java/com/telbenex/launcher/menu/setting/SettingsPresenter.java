/*
 * Carries out the actions of the settings screen. As a MessageListener it reads each message's
 * what code and picks one action: store a preference from a Boolean obj, open another screen, or
 * run the default-launcher flow. Most actions also send a usage report. The default-launcher state
 * is checked asynchronously on resume and when the default switch is tapped. If the launcher is
 * already default, a confirmation dialog opens, and its click and dismiss callbacks return to this
 * object. A flag changed by the dock-name toggle decides whether onStop has the launcher reapply
 * its dock setting, and onDestroy dismisses any open dialog.
 */
package com.telbenex.launcher.menu.setting;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Message;

import com.alterel.common.Commons;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.business.sdk.search.views.search_options.ChoiceSearchEngineActivity;
import com.telbenex.business.sdk.utils.PackageUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.Hotseat;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.intent.SettingsLauncher;
import com.telbenex.launcher.bubble.BubbleHelper;
import com.telbenex.launcher.bubble.MessageElves.MessageElvesActivity;
import com.telbenex.launcher.cmbase.util.ActionLauncher;
import com.telbenex.launcher.appstate.LauncherWizardState;
import com.telbenex.launcher.effect.EffectManager;
import com.telbenex.launcher.menu.MenuHelper;
import com.telbenex.launcher.IconRenderer;
import com.telbenex.launcher.notification.shortcutbar.ShortcutBarManager;
import com.telbenex.launcher.view.CustomAlertDialog;
import com.telbenex.launcher.wizard.ProRatingWizardManager;
import com.telbenex.launcher.wizard.RatingWizardManager;
import com.telbenex.launcher.wizard.WizardHelper;
import com.c.MessageListener;
import com.c.SettingsStore;

public class SettingsPresenter implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, MessageListener {

    private SettingsView2 view;
    private SettingActivity activity;
    private SettingsStore settings;
    /**
     * Flipped, not set, by each dock-name change in case 19. Turning it off and back on in one
     * visit leaves it false, so onStop skips the dock refresh.
     */
    private boolean needsRefresh;

    /**
     * The confirmation dialog now shown, or null. onClick and onDismiss compare against it so they
     * ignore callbacks from any other dialog.
     */
    private CustomAlertDialog dialog;

    public SettingsPresenter(SettingActivity activity, SettingsView2 view, SettingsStore settings) {
        this.view = view;
        this.activity = activity;
        this.settings = settings;

        needsRefresh = false;
    }

    public void syncDefaultSwitch() {
        WizardHelper.prepareWizard();
        // The callback runs after the asynchronous check, so it first tests isDestroyed. The
        // activity may have closed meanwhile, and then the switch and the launcher are left alone.
        LauncherWizardState.getInstance().checkAsync(activity, new Runnable() {
            @Override
            public void run() {
                if (!activity.isDestroyed()) {
                    view.setDefaultChecked(LauncherWizardState.getInstance().isDone());
                    Launcher.refresh(activity);
                }
            }
        });
    }

    public void showWizardIfNeeded() {
        // Below Lollipop this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WizardHelper.prepareWizard();
        }
    }

    public void onResume() {
        syncDefaultSwitch();
    }

    public void onStop() {
        refreshLauncher();
    }

    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void refreshLauncher() {
        // Acts only when the flag is set and a launcher is currently held. The flag is not cleared
        // here, so each later onStop in this presenter's lifetime reapplies the dock setting
        // again.
        if (needsRefresh) {
            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            if (launcher != null) {
                launcher.applyDockSetting();
            }
        }
    }

    private void showUnsetDefaultDialog() {
        // Any earlier dialog is dismissed first, so only one confirmation is ever held in the
        // field.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new CustomAlertDialog.Builder(activity)
                .setMessage(R.string.setting_unset_default_dialog_text)
                .setNegativeButton(R.string.setting_unset_default_dialog_cancel, this)
                .setPositiveButton(R.string.setting_unset_default_dialog_ok, this)
                .create();
        dialog.setPositiveBold(false);
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(this);
        // Any exception from showing the dialog is caught and dropped. The field stays assigned,
        // so onDestroy will still dismiss it.
        try {
            dialog.showDialog(true);
        } catch (Exception e) {

        }
    }

    // DialogInterface.OnClickListener
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Clicks from any dialog other than the current one are ignored.
        if (dialogInterface == dialog) {
            boolean confirmed = false;
            switch (i) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The positive button counts as confirmed even when shouldUnset returns false.
                    // Only when it returns true is the switch turned off, the static default flag
                    // cleared and the shortcut bar refreshed after a new state check. That check
                    // uses the application context, not the activity.
                    if (WizardHelper.shouldUnset(activity, view.getDefaultPackage())) {
                        view.setDefaultChecked(false);
                        Launcher.defaultHome.set(false);
                        LauncherWizardState.getInstance().checkAsync(activity.getApplicationContext(), new Runnable() {
                            @Override
                            public void run() {
                                ShortcutBarManager.getInstance().refresh();
                            }
                        });
                    }
                    confirmed = true;
                    break;
                default:
                    confirmed = false;
                    break;
            }

            // Reports 1 for the positive button and 0 for the negative or any other button.
            UserBehaviorIpcManager.getInstance().report(false, "launcher_setting_default_off", "value", String.valueOf(confirmed ? 1 : 0));

            // Clearing the field after dismiss makes the following onDismiss find no match, so it
            // does nothing.
            dialog.dismiss();
            dialog = null;
        }
    }

    // DialogInterface.OnDismissListener
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (dialogInterface == dialog) {
            dialog = null;
        }
    }

    // MessageListener
    @Override
    public boolean listen(Message message) {
        // Each what code maps to one action; codes with no case, such as 12, do nothing. The
        // method always returns false.
        switch (message.what) {
            case 1:
                // Case 1 is the default switch. If the state check finds the launcher not yet
                // default, the wizard opens; if it is default, the unset dialog opens. Both
                // reports are sent only while the activity is alive.
                LauncherWizardState.getInstance().checkAsync(activity, new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isDestroyed()) {
                            boolean mDone = LauncherWizardState.getInstance().isDone();
                            if (!mDone) {
                                CommonPrefs.getInstance().setDefaultSwitchShown(true);
                                WizardHelper.showWizard(activity, 1, true);
                            } else {
                                showUnsetDefaultDialog();
                            }
                            UserBehaviorIpcManager.getInstance().report(false, "launcher_setting_default_switch", "value", mDone ? "1" : "0");
                            UserBehaviorIpcManager.getInstance().report(false, "launcher_settings_display", "display", "1", "click", String.valueOf(2));
                        }
                    }
                });
                break;
            case 2:
                // Each toggle case unboxes message.obj as a Boolean, so the sender must always
                // attach one. Several reports send "0" for enabled and "1" for disabled, while
                // cases 14 and 17 send "1" for enabled.
                boolean enabled = (Boolean)message.obj;
                settings.setShowNotification(enabled);
                ShortcutBarManager.getInstance().refresh();
                UserBehaviorIpcManager.getInstance().report(false, "launcher_setting_toolbar", "value", enabled ? "0" : "1");
                break;
            case 3:
                enabled = (Boolean)message.obj;
                settings.setAutoSearch(enabled, false);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_setting_aroundapp", "value", enabled ? "0" : "1");
                break;
            case 4:
                enabled = (Boolean)message.obj;
                settings.setShowMoreAppPlusSign(enabled, false);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_setting_moreapp", "value", enabled ? "0" : "1");
                break;
            case 5:
                Intent intent = new Intent(activity, ChoiceSearchEngineActivity.class);
                activity.startActivity(intent);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_setting_search","value", "0");
                UserBehaviorIpcManager.getInstance().report(false, "launcher_settings_display", "display", "1", "click", String.valueOf(8));

                break;
            case 6:
                MenuHelper.openFeedback(activity);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_setting_feedback", "value", "0");
                UserBehaviorIpcManager.getInstance().report(false, "launcher_settings_display", "display", "1", "click", String.valueOf(13));

                break;
            case 7:
                // The pro and standard versions each try their own rating wizard first, with
                // arguments 5 and 6. They open the rating link or page only when tryShow returns
                // false.
                if (AdSettings.getInstance().isProVersion()) {
                    if (!ProRatingWizardManager.getInstance().tryShow(activity, 5)) {
                        ActionLauncher.launch(activity, AdSettings.ratingUrl, "");
                    }
                } else {
                    if (!RatingWizardManager.getInstance().tryShow(activity, 6)) {
                        MenuHelper.openRating(activity);
                    }
                }
                UserBehaviorIpcManager.getInstance().report(false, "launcher_setting_rate", "value", "0");
                UserBehaviorIpcManager.getInstance().report(false, "launcher_settings_display", "display", "1", "click", String.valueOf(14));

                break;
            case 8:
                intent = new Intent(activity, SettingAboutActivity.class);
                activity.startActivity(intent);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_setting_about", "click", "0");
                UserBehaviorIpcManager.getInstance().report(false, "launcher_settings_display", "display", "1", "click", String.valueOf(16));

                break;
            case 9:
                WeatherSettingActivity.start(activity, 2);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_settings_display", "display", "1", "click", String.valueOf(7));
                break;
            case 10:
                MenuHelper.openFacebook(activity);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_setting_facebook", "result", "0");
                UserBehaviorIpcManager.getInstance().report(false, "launcher_settings_display", "display", "1", "click", String.valueOf(15));
                break;
            case 11:
                UserBehaviorIpcManager.getInstance().report(false, "launcher_setting_restart", "value", "0");
                UserBehaviorIpcManager.getInstance().report(false, "launcher_settings_display", "display", "1", "click", String.valueOf(17));
                intent = new Intent(activity, ExitActivity.class);
                // These flags start ExitActivity as the root of a new task and clear the existing
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                break;
            case 13:
                enabled = (Boolean)message.obj;
                settings.setAllocFolderForNewInstall(enabled, false);
                break;
            case 14:
                enabled = (Boolean)message.obj;
                settings.setPushShowNotification(enabled);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_setting_notification", "value", enabled ? "1" : "0");
                break;
            case 15:
                enabled = (Boolean)message.obj;
                settings.setThemeSoundEffect(enabled);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_setting_theme_sound", "value", enabled ? "0" : "1");
                break;
            case 16:
                boolean checked = (Boolean)message.obj;
                settings.setSearchRightSlipEnter(checked);
                // The workspace is enabled whatever the new value of checked is.
                LauncherHolder.getInstance().getWorkspace().setEnabled(true);
                break;

            case 17:
                checked = (Boolean)message.obj;
                settings.set3dModel(checked);
                EffectManager.getInstance().setEffectEnabled(checked);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_setting_mode", "value", checked ? "1" : "0");
                break;
            case 18:
                UserBehaviorIpcManager.getInstance().report(false, "launcher_settings_display", "display", "1", "click", String.valueOf(5));

                // Three routes: if feature 1 is on and the plugin is absent, MessageElvesActivity
                // opens, or NotificationSettingActivity when SettingsLauncher reports settings
                // unavailable. If the plugin is installed, its own activity opens by explicit
                // component. Otherwise NotificationSettingActivity opens. Example: with the plugin
                // installed, the second route is taken even when the feature is on. Only the last
                // two routes send launcher_badge.
                boolean hasUnreadApp = PackageUtils.isInstalled(activity, "com.telbenex.launcher.plugin.unread");
                if (BubbleHelper.isFeatureEnabled(1) && !hasUnreadApp) {
                    if (!SettingsLauncher.isSettingsAvailable(activity)) {
                        // throw to normal setting page
                        Intent settingIntent = new Intent(activity,
                                NotificationSettingActivity.class);
                        Commons.startActivity(activity, settingIntent);
                        // This break leaves the switch, so MessageElvesActivity is not started.
                        break;
                    }
                    Intent settingIntent = new Intent(activity,
                            MessageElvesActivity.class);
                    Commons.startActivity(activity, settingIntent);
                } else if (hasUnreadApp) {
                    Intent settingIntent = new Intent();
                    settingIntent.setComponent(new ComponentName("com.telbenex.launcher.plugin.unread", "com.telbenex.launcher.plugin.unread" + ".MessageElvesActivity"));
                    Commons.startActivity(activity, settingIntent);
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_badge", "value", "1");
                } else {
                    Intent settingIntent = new Intent(activity,
                            NotificationSettingActivity.class);
                    activity.startActivity(settingIntent);
                    UserBehaviorIpcManager.getInstance().report(false, "launcher_badge", "value", "0");
                }
                break;
            case 19:
                checked = (Boolean)message.obj;
                settings.setShowNameOnDockBar(checked);
                Hotseat.enabled = checked;
                IconRenderer.resetPageFlags();

                // The stored dock-enabled value is reported as the old state and the new checked
                // value as the new state.
                boolean isDockEnabled = CommonPrefs.getInstance().isDockEnabled();
                logDockSettings(isDockEnabled, checked);

                needsRefresh = !needsRefresh;
                break;
            case 20:
                // The display, other and new-folder sub-pages differ only in the string key given
                // to createIntent.
                Intent settingsIntent = SettingSubActivity.createIntent(activity,
                        "display_setting_data");
                activity.startActivity(settingsIntent);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_settings_display", "display", "1", "click", String.valueOf(4));

                break;
            case 21:
                settingsIntent = SettingSubActivity.createIntent(activity,
                        "other_setting_data");
                activity.startActivity(settingsIntent);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_settings_display", "display", "1", "click", String.valueOf(12));

                break;
            case 22:
                enabled = (Boolean)message.obj;
                settings.setUseHdIcon(enabled);
                break;
            case 23:
                settingsIntent = SettingSubActivity.createIntent(activity,
                        "newfolder_setting_data");
                activity.startActivity(settingsIntent);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_settings_display", "display", "1", "click", String.valueOf(1));

                break;
        }
        return false;
    }

    /**
     * The dock switch of the display page changed: reported like the main screen's dock switch.
     */
    public static void onHotseatChanged(int hotseatCount, boolean enabled) {
        // Like case 19, this reports the stored dock-enabled value as the old state.
        logDockSettings(CommonPrefs.getInstance().isDockEnabled(), enabled);
    }

    public static void logDockSettings(boolean oldState, boolean newState) {

        // Both states are inverted into strings: true becomes "0" and false becomes "1". Example:
        // old true and new false report value "0" and class "1".
        String oldName = oldState ? "0" : "1";
        String newName = newState ? "0" : "1";

        UserBehaviorIpcManager.getInstance().report(false, "launcher_dock_name", "value", oldName, "class", newName);
    }
}
