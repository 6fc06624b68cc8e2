/*
 * Maps each switch setting's numeric id to how its row looks and what happens when it is toggled.
 * updateState, reached from SwitchSettingItem.bind, reads the item's SwitchViewHolder, decides
 * from feature checks whether the switch and its separator are shown, and loads the checked state
 * from UpgradeSettings. notifyItemChanged, reached from the switch's change listener, gives the
 * switch a view id chosen by setting and posts the item to its SubHandler. One shared instance
 * serves all items, and moreAppEnabled is the only state it keeps besides that instance.
 */
package com.telbenex.launcher.menu.setting.item;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.ExitFromAppDialogController;
import com.telbenex.launcher.Hotseat;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.allapp.AllAppsHelper;
import com.telbenex.launcher.extrascreen.extrapage.CheetahPetCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.ContactCardHolder;
import com.telbenex.launcher.insertpage.model.ConstellationRequestPolicy;
import com.telbenex.launcher.menu.setting.holder.SwitchViewHolder;
import com.telbenex.launcher.phone.PhoneStateManager;
import com.telbenex.launcher.push.notification.PushAppUtils;
import com.tornenia.NotificationDisplayPolicy;
import com.telbenex.theme.ThemeManager;

public class SettingItemController {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    private static SettingItemController instance = new SettingItemController();

    /**
     * Mirrors the value last loaded for setting 12 in updateState. It is written only when that
     * row is shown, so while move mode all is on it keeps its earlier value (false at start).
     * Being volatile, reads on other threads see the latest write.
     */
    public static volatile boolean moreAppEnabled;

    public static SettingItemController getInstance() {
        return instance;
    }

    private SettingItemController() {

    }

    /**
     * 根据设置项的id显示或隐藏开关，并设置其选中状态
     */
    public void updateState(SwitchSettingItem item) {
        SwitchViewHolder holder = null;
        if (item != null) {
            holder = item.getHolder();
        }
        // The item may be null or may have no view yet, because its holder is set only by
        // createView or bindView; in either case nothing is updated.
        if (holder == null) {
            return;
        }
        int type = item.settingId;
        // Each case picks visibility for the switch and its separator together, then usually sets
        // the checked state; ids without a case leave the row unchanged.
        switch (type) {
            case 11:
                // In move mode all this row is hidden and its checked state is left as it was.
                if (LauncherApplication.isMoveModeAll()) {
                    hide(holder.switchView, holder.separator);
                } else {
                    show(holder.switchView, holder.separator);
                    holder.switchView.setChecked(UpgradeSettings.getInstance()
                            .isAutoSearch(LauncherApplication.isMoveModeAll()));
                }
                break;
            case 12:
                if (LauncherApplication.isMoveModeAll()) {
                    hide(holder.switchView, holder.separator);
                } else {
                    show(holder.switchView, holder.separator);
                    // The stored value is cached in the static field as well as shown on the
                    // switch.
                    moreAppEnabled = UpgradeSettings.getInstance()
                            .isShowMoreAppPlusSign(LauncherApplication.isMoveModeAll());
                    holder.switchView.setChecked(moreAppEnabled);
                }
                break;
            case 13:
                UpgradeSettings settings = UpgradeSettings.getInstance();
                show(holder.switchView, holder.separator);
                holder.switchView.setChecked(settings.isShowNotification());
                break;
            case 1:
                if (UpgradeSettings.getInstance().isScreenLoopingAvailable()) {
                    show(holder.switchView, holder.separator);
                } else {
                    hide(holder.switchView, holder.separator);
                }
                // The checked state is set even when the row is hidden, so the switch still
                // matches the stored value; cases 5, 6 and 9 do the same.
                holder.switchView.setChecked(UpgradeSettings.getInstance().isScreenLooping());
                break;
            case 7:
                if (LauncherApplication.isMoveModeAll()) {
                    hide(holder.switchView, holder.separator);
                } else {
                    show(holder.switchView, holder.separator);
                    holder.switchView.setChecked(UpgradeSettings.getInstance()
                            .isAllocFolderForNewInstall());
                }
                break;
            case 5:
                // Shown when either of the two 3D upgrade flags is set.
                if (UpgradeSettings.getInstance().isUpgradeTo3dNew()
                        || UpgradeSettings.getInstance().isUpgradeTo3d()) {
                    show(holder.switchView, holder.separator);
                } else {
                    hide(holder.switchView, holder.separator);
                }

                holder.switchView.setChecked(
                        UpgradeSettings.getInstance().is3dModel());
                break;
            case 8:
                show(holder.switchView, holder.separator);
                holder.switchView
                        .setChecked(UpgradeSettings.getInstance().isPushShowNotification());
                break;
            case 6:
                if (ThemeManager.getInstance().hasSoundEffect()) {
                    show(holder.switchView, holder.separator);
                } else {
                    hide(holder.switchView, holder.separator);
                }

                // The same hasSoundEffect result that decides visibility is also passed into the
                // stored-value lookup.
                holder.switchView
                        .setChecked(UpgradeSettings.getInstance().isThemeSoundEffect(
                                ThemeManager.getInstance().hasSoundEffect()));
                break;
            case 9:
                // Shown if at least one extra-page feature is supported or enabled by default; the
                // contacts and pet features also need their card holder to report availability.
                if (UpgradeSettings.getInstance().isKeySupportExtraPagePerformance()
                        || (UpgradeSettings.getInstance().isKeySupportExtraPageContacts() && ContactCardHolder.isAvailable())
                        || UpgradeSettings.getInstance().isKeySupportExtraPageCalendar()
                        || UpgradeSettings.getInstance().isKeySupportExtraPageToolbox()
                        || UpgradeSettings.getInstance().isKeySupportExtraPageNotebook()
                        || UpgradeSettings.getInstance().isKeySupportExtraPageTheme()
                        || UpgradeSettings.getInstance().isEnabledByDefault()
                        || (UpgradeSettings.getInstance().isKeySupportExtraPageCheetahPet() && CheetahPetCardHolder.isAvailable())) {
                    show(holder.switchView, holder.separator);
                } else {
                    hide(holder.switchView, holder.separator);
                }
                holder.switchView.setChecked(UpgradeSettings
                        .getInstance().isSearchRightSlipEnter());
                break;
            case 2:
                // The HD icon switch appears only while no icon package is stored; once one is
                // set, the row is hidden and its checked state is not touched.
                if (TextUtils.isEmpty(CommonPrefs.getInstance().getIconPackage())) {
                    show(holder.switchView, holder.separator);
                    holder.switchView.setChecked(UpgradeSettings.getInstance().isUseHdIcon());
                } else {
                    hide(holder.switchView, holder.separator);
                }
                break;
            case 3:
                // Hotseat.appNameSupported is a static flag read at bind time, so a later change
                // to it shows only on the next updateState.
                if (Hotseat.appNameSupported) {
                    holder.switchView
                            .setChecked(UpgradeSettings.getInstance().isShowNameOnDockBar());
                    show(holder.switchView, holder.separator);
                } else {
                    hide(holder.switchView, holder.separator);
                }
                break;
            case 21:
                if (ExitFromAppDialogController.isEnabled()) {
                    show(holder.switchView, holder.separator);
                    holder.switchView.setChecked(UpgradeSettings.getInstance().isKeyShowCheetahCareStateSwitch());
                } else {
                    hide(holder.switchView, holder.separator);
                }
                break;
            case 20:
                // The stored value is a string, so an empty value means it was never set. Example:
                // on first bind it is empty and PhoneStateManager reports true, so "true" is saved
                // and the switch is checked; later binds parse "true". Boolean.parseBoolean gives
                // false for anything but "true" (in any case). This case never calls show or hide,
                // so the row keeps the visibility it already has.
                String switchShowPhoneStateDialogStr = UpgradeSettings.getInstance().getKeyShowPhoneStateDialog();
                boolean isShowPhoneStateDialog;
                if (TextUtils.isEmpty(switchShowPhoneStateDialogStr)) {
                    isShowPhoneStateDialog = PhoneStateManager.instance.isDialogEnabled();
                    UpgradeSettings.getInstance().setKeyShowPhoneStateDialog(isShowPhoneStateDialog + "");
                } else {
                    isShowPhoneStateDialog = Boolean.parseBoolean(switchShowPhoneStateDialogStr);
                }
                holder.switchView.setChecked(isShowPhoneStateDialog);
                break;
            case 10:
                // Setting 10 always hides its switch and never sets a checked state.
                hide(holder.switchView, holder.separator);
                break;
            case 1000:
                // The feed-tip switch needs both pet support and an available pet card; setting
                // 1001 below needs only availability, and its switch shows the pet support flag
                // itself.
                if (UpgradeSettings.getInstance().isKeySupportExtraPageCheetahPet() && CheetahPetCardHolder.isAvailable()) {
                    show(holder.switchView, holder.separator);
                    holder.switchView.setChecked(UpgradeSettings.getInstance().isKeyCheetahPetFeedTip());
                } else {
                    hide(holder.switchView, holder.separator);
                }
                break;
            case 1001:
                if (CheetahPetCardHolder.isAvailable()) {
                    show(holder.switchView, holder.separator);
                    holder.switchView.setChecked(UpgradeSettings.getInstance().isKeySupportExtraPageCheetahPet());
                } else {
                    hide(holder.switchView, holder.separator);
                }
                break;
            case 17:
                // Shown only when the device config enables it and PushAppUtils.isAlteRelInstalled
                // reports false for the app context.
                if (NotificationDisplayPolicy.isConfigEnabledForDevice()
                        && !PushAppUtils.isAlteRelInstalled(LauncherApplication.getAppContext())) {
                    show(holder.switchView, holder.separator);
                    holder.switchView.setChecked(UpgradeSettings.getInstance().isKeyMemoryAndBatteryRemindSwitch());
                } else {
                    hide(holder.switchView, holder.separator);
                }
                break;
            case 15:
                if (ConstellationRequestPolicy.isEnabled()) {
                    show(holder.switchView, holder.separator);
                    holder.switchView.setChecked(UpgradeSettings.getInstance().isShowUnlocker());
                } else {
                    hide(holder.switchView, holder.separator);
                }
                break;
            case 22:
                if (AllAppsHelper.isNativeAdEnabled()) {
                    show(holder.switchView, holder.separator);
                    holder.switchView.setChecked(UpgradeSettings.getInstance().isKeyShowAllAppNativeAd());
                } else {
                    hide(holder.switchView, holder.separator);
                }

            default:
                break;
        }
    }

    /**
     * Called from the switch listener after the item has stored its new value and states; the item
     * must be non-null, and for ids with a case below its holder must be non-null too.
     */
    public void notifyItemChanged(SwitchSettingItem item) {
        int type = item.getSettingId();
        // Gives the switch a view id per setting on every change; ids 15, 17, 20, 21, 22, 1000 and
        // 1001 have no case and keep their current id.
        switch (type) {
            case 11:
                item.getHolder().switchView.setId(R.id.setting_auto_search_index2);
                break;
            case 5:
                item.getHolder().switchView.setId(R.id.setting_3d_model_index6);
                break;
            case 8:
                item.getHolder().switchView.setId(R.id.setting_show_push_notification_index5);
                break;
            case 12:
                item.getHolder().switchView.setId(R.id.setting_show_more_app_index3);
                break;
            case 13:
                item.getHolder().switchView.setId(R.id.setting_show_noti_index1);
                break;
            case 7:
                item.getHolder().switchView.setId(R.id.setting_alloc_folder_index4);
                break;
            case 1:
                item.getHolder().switchView.setId(R.id.setting_switch_screen_looping);
                break;
            case 6:
                item.getHolder().switchView.setId(R.id.setting_theme_sound_effect_index7);
                break;
            case 9:
                item.getHolder().switchView.setId(R.id.setting_right_slip_enter_index8);
                break;
            case 2:
                item.getHolder().switchView.setId(R.id.setting_use_icon_hd);
                break;
            case 3:
                item.getHolder().switchView.setId(R.id.setting_show_app_name_on_dock_index);
                break;
            case 10:
                item.getHolder().switchView.setId(R.id.setting_show_cm_lock_index);
                break;
            default:
                break;
        }

        // Message.obtain takes a pooled message. Only obj is set, so what stays 0 and the receiver
        // gets the item itself, including its value and checkedStates.
        Message message = Message.obtain();
        message.obj = item;

        // With no handler attached, the change is not delivered.
        if (item.handler != null) {
            item.handler.sendMessage(message);
        }
    }

    /**
     * GONE removes the views from layout, so a hidden row takes no space; null entries are
     * skipped, so a layout without a separator still works.
     */
    private void hide(View... views) {
        for (View v : views) {
            if (v != null)
                v.setVisibility(View.GONE);
        }
    }

    /**
     * Null entries are skipped here as well, matching hide.
     */
    private void show(View... views) {
        for (View v : views) {
            if (v != null)
                v.setVisibility(View.VISIBLE);
        }
    }
}
