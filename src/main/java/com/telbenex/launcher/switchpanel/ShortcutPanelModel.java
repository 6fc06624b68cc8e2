/*
 * Builds and keeps the quick-setting tiles shown in the switch panel, and carries out their
 * actions. At construction it fills a map with one item for each of the eight types in
 * quickSettingTypes. refreshItemStates later updates those same item objects from the current
 * system settings and flashlight state, while buildItem and the two settings factories make new,
 * unshared items. A click is reported first with the current state, and then performAction runs
 * through ThreadManager; actions that open settings screens are posted back to the main thread.
 * The held activity supplies strings and, where needed, the context.
 */
package com.telbenex.launcher.switchpanel;

import android.Manifest;
import android.app.Activity;

import com.cmcm.launcher.app.FixBackPressActivity;
import com.cmcm.launcher.utils.PermissionUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.notification.quicksetting.QuickSettingItem;
import com.telbenex.launcher.notification.quicksetting.QuickSettingType;
import com.telbenex.launcher.notification.shortcutbar.SettingsLauncher;
import com.telbenex.launcher.notification.shortcutbar.ShortcutBarManager2;
import com.telbenex.launcher.wifi.WifiNameHelper;

import java.util.HashMap;
import java.util.Map;

public class ShortcutPanelModel {

    /**
     * Holds exactly the keys in quickSettingTypes. refreshItemStates changes these items in place
     * and returns this map itself, so callers keep the same instances from one refresh to the
     * next.
     */
    private Map<QuickSettingType, QuickSettingItem> itemMap;
    /**
     * Tile order for the panel. getQuickSettingTypes returns this array itself, so a caller that
     * writes into it changes what later calls see.
     */
    private QuickSettingType[] quickSettingTypes = new QuickSettingType[] {
            QuickSettingType.WifiOn, QuickSettingType.Flashlight, QuickSettingType.MobileData,
            QuickSettingType.EffectsSettings, QuickSettingType.HotSpot, QuickSettingType.Bluetooth,
            QuickSettingType.AutoRotate, QuickSettingType.GPS };

    private Activity activity;

    public ShortcutPanelModel(Activity activity) {
        this.activity = activity;
        // Must come after the assignment above, because createItemMap calls activity.getString.
        itemMap = createItemMap();
    }

    /**
     * Returns a new item with icon 0 that is not stored in itemMap. The title stays null except
     * for WifiOn and BrightnessLevel, and enable stays true except for Flashlight. A type with no
     * case, such as SystemSettings, gives a null title, an untoggled state and enabled.
     */
    public QuickSettingItem buildItem(QuickSettingType type) {
        String title = null;
        boolean imageToggle = false;
        boolean enable = true;
        switch (type) {
            case Ring:
                imageToggle = SettingsLauncher.RingerToggle.isRingerNormal();
                break;
            case Vibrate:
                imageToggle = SettingsLauncher.RingerMode.isSoundOn();
                break;

            case MobileData:
                imageToggle = SettingsLauncher.MobileData.isMobileDataEnabled();
                break;

            case Bluetooth:
                imageToggle = SettingsLauncher.BluetoothToggle.isBluetoothEnabled();
                break;

            case WifiOn:
                imageToggle = SettingsLauncher.WifiToggle.isWifiEnabled();
                title = WifiNameHelper.getInstance().getCurrentWifiName();
                break;

            case AutoRotate:
                imageToggle = SettingsLauncher.AutoRotation.isAutoRotationEnabled();
                break;
            case GPS:
                imageToggle = SettingsLauncher.LocationSettings.isGpsEnabled(activity);
                break;
            case AdaptiveBrightness:
                imageToggle = SettingsLauncher.AutoBrightness.isAutoBrightnessEnabled();
                break;

            case BrightnessLevel:
                // Toggled when automatic brightness is off, which is the inverse of
                // AdaptiveBrightness.
                imageToggle = !SettingsLauncher.AutoBrightness.isAutoBrightnessEnabled();
                // Treats the reading as on a 0 to 255 scale and uses integer division, so 128
                // gives 12800 / 255 = 50 and the title "50% " followed by the label.
                int brightness = SettingsLauncher.Brightness.getScreenBrightness() * 100 / 255;
                StringBuilder builder = new StringBuilder();
                builder.append(brightness);
                builder.append("% ");
                builder.append(activity.getString(R.string.startup_brightnesslevel));
                title = builder.toString();
                break;

            case Flashlight:
                imageToggle = ShortcutBarManager2.getInstance().isFlashlightOn();
                // A flashlight that is unavailable is shown disabled rather than hidden.
                enable = ShortcutBarManager2.getInstance().isFlashlightAvailable();
                break;

            case HotSpot:
                imageToggle = SettingsLauncher.WifiApToggle.isWifiApEnabled();
                break;

            case EffectsSettings:
                imageToggle = SettingsLauncher.NoOpToggle.isSupported();
                break;
            default:
                break;

        }

        return new QuickSettingItem(title, 0, type, imageToggle, enable);
    }

    /**
     * Applies the level through this activity and, when a launcher instance exists, through the
     * launcher as well. A missing launcher is skipped without error.
     */
    public void setBrightness(int brightness) {
        SettingsLauncher.Brightness.setScreenBrightness(brightness, activity);
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            SettingsLauncher.Brightness.setScreenBrightness(brightness, launcher);
        }
    }

    public int getBrightness() {
        return SettingsLauncher.Brightness.getScreenBrightness();
    }

    /**
     * Made fresh on each call and kept out of itemMap, so refreshItemStates never updates it. It
     * is never toggled and always enabled.
     */
    public QuickSettingItem createSystemSettingsItem() {
        return new QuickSettingItem(activity.getString(R.string.startup_systemsettings),
                R.drawable.quickstart_system_settings, QuickSettingType.SystemSettings, false, true);
    }

    public QuickSettingItem createCmSettingsItem() {
        return new QuickSettingItem(activity.getString(R.string.menu_desktop_settings),
                R.drawable.quickstart_cm_settings, QuickSettingType.CMSettings, false, true);
    }

    public QuickSettingType[] getQuickSettingTypes() {
        return quickSettingTypes;
    }

    /**
     * Every entry starts untoggled. Only Flashlight takes its enabled flag from the hardware
     * check; the others start enabled.
     */
    private HashMap<QuickSettingType, QuickSettingItem> createItemMap() {
        HashMap<QuickSettingType, QuickSettingItem> result = new HashMap<QuickSettingType, QuickSettingItem>();
        result.put(
                QuickSettingType.WifiOn,
                new QuickSettingItem(activity.getString(R.string.startup_wifion),
                        R.drawable.quickstart_wifi, QuickSettingType.WifiOn, false, true));
        result.put(
                QuickSettingType.Flashlight,
                new QuickSettingItem(activity.getString(R.string.startup_flashlight),
                        R.drawable.quickstart_torch, QuickSettingType.Flashlight, false,
                        ShortcutBarManager2.getInstance().isFlashlightAvailable()));
        result.put(
                QuickSettingType.MobileData,
                new QuickSettingItem(activity.getString(R.string.startup_mobiledata),
                        R.drawable.quickstart_mobile_data, QuickSettingType.MobileData, false, true));
        result.put(
                QuickSettingType.EffectsSettings,
                new QuickSettingItem(activity.getString(R.string.menu_effects),
                        R.drawable.effects_settings_icon_temp, QuickSettingType.EffectsSettings,
                        false, true));
        result.put(
                QuickSettingType.HotSpot,
                new QuickSettingItem(activity.getString(R.string.startup_hotspot),
                        R.drawable.quickstart_wifiap, QuickSettingType.HotSpot, false, true));
        result.put(
                QuickSettingType.Bluetooth,
                new QuickSettingItem(activity.getString(R.string.startup_bluetooth),
                        R.drawable.quickstart_bluetooth, QuickSettingType.Bluetooth, false, true));
        result.put(
                QuickSettingType.AutoRotate,
                new QuickSettingItem(activity.getString(R.string.startup_autorotate),
                        R.drawable.quickstart_accelerometer_rotation, QuickSettingType.AutoRotate,
                        false, true));
        result.put(
                QuickSettingType.GPS,
                new QuickSettingItem(activity.getString(R.string.startup_gps),
                        R.drawable.quickstart_gps, QuickSettingType.GPS, false, true));
        return result;
    }

    /**
     * Each get below depends on createItemMap having stored that key. A type missing from the map
     * would make the chained call throw NullPointerException.
     */
    public Map<QuickSettingType, QuickSettingItem>  refreshItemStates() {
        boolean isOn = SettingsLauncher.AnimationSettingShortcut.isSupported();
        itemMap.get(QuickSettingType.EffectsSettings).setToggled(isOn);

        isOn = SettingsLauncher.MobileData.isMobileDataEnabled();
        String title = activity.getString(R.string.startup_mobiledata);
        // The title is reset to the label on every refresh, so any text set elsewhere is
        // overwritten.
        itemMap.get(QuickSettingType.MobileData).setTitle(title).setToggled(isOn);

        isOn = SettingsLauncher.WifiToggle.isWifiEnabled();
        title = isOn ? WifiNameHelper.getInstance().getCurrentWifiName() : null;
        // Fall back to the previous title, then to the default label
        if (title == null || title.isEmpty()) {
            // While Wi-Fi is on, this previous title can be the last network name, so it stays
            // shown when the name becomes empty.
            title = isOn ? itemMap.get(QuickSettingType.WifiOn).getTitle() : null;
            // When Wi-Fi is off, the previous title is skipped and the label is used, so an old
            // network name never stays on a disabled tile.
            if (title == null || title.isEmpty()) {
                title = activity.getString(R.string.startup_wifion);
            }
        }
        itemMap.get(QuickSettingType.WifiOn).setTitle(title).setToggled(isOn);

        isOn = SettingsLauncher.WifiApToggle.isWifiApEnabled();
        itemMap.get(QuickSettingType.HotSpot).setToggled(isOn);

        isOn = SettingsLauncher.AutoRotation.isAutoRotationEnabled();
        itemMap.get(QuickSettingType.AutoRotate).setToggled(isOn);

        isOn = SettingsLauncher.BluetoothToggle.isBluetoothEnabled();
        itemMap.get(QuickSettingType.Bluetooth).setToggled(isOn);

        isOn = SettingsLauncher.LocationSettings.isGpsEnabled(activity);
        itemMap.get(QuickSettingType.GPS).setToggled(isOn);

        isOn = ShortcutBarManager2.getInstance().isFlashlightOn();
        // Availability is read again here as well as the on state, so the enabled flag set at
        // construction does not go stale.
        itemMap.get(QuickSettingType.Flashlight).setToggled(isOn)
                .setEnabled(ShortcutBarManager2.getInstance().isFlashlightAvailable());
        return itemMap;
    }

    /**
     * Runs on whatever thread ThreadManager.post(3) uses, not the caller's. The parameter hides
     * the field: Flashlight uses the activity passed in, while CMSettings uses the field through
     * ShortcutPanelModel.this. Types with no case, such as BrightnessLevel, do nothing.
     */
    private void performAction(final Activity activity, QuickSettingType type) {
        switch (type) {
            case Ring:
                SettingsLauncher.RingerToggle.cycleRingerMode();
                break;
            case Vibrate:
                SettingsLauncher.RingerMode.toggleRingerMode();
                break;

            case MobileData:
                SettingsLauncher.MobileData.toggleMobileData();
                break;

            case Bluetooth:
                SettingsLauncher.BluetoothToggle.toggleBluetooth();
                break;

            case WifiOn:
                SettingsLauncher.WifiToggle.toggleWifi();
                break;

            case AutoRotate:
                SettingsLauncher.AutoRotation.toggleAutoRotation();
                break;

            case AdaptiveBrightness:
                SettingsLauncher.AutoBrightness.toggleAutoBrightness();
                break;

            case GPS:
                SettingsLauncher.LocationSettings.openLocationSettings();
                break;

            case AllApps:
                Launcher launcher = LauncherHolder.getInstance().getLauncher();
                // When no launcher is held, the click has no effect.
                if (launcher != null) launcher.showAllApps(new int[] { 0, 0 });
                break;

            case Flashlight:
                // Permission is checked on the launcher holder's context. Without it, a request is
                // made only when the activity is a FixBackPressActivity, and the toggle runs only
                // if the user grants it. Any other activity type leaves the click with no effect.
                if (PermissionUtils.hasPermission(LauncherHolder.getInstance().getContext(), Manifest.permission.CAMERA)) {
                    ShortcutBarManager2.getInstance().toggleFlashlight();
                } else {
                    if (activity instanceof FixBackPressActivity) {
                        ((FixBackPressActivity) activity).requestPermissions(
                                new PermissionUtils.PermissionCallback() {
                                    @Override
                                    public void onPermissionResult(int requestCode, boolean
                                            permissionGranted, PermissionUtils.PermissionResult result) {
                                        if (permissionGranted) {
                                            ShortcutBarManager2.getInstance().toggleFlashlight();
                                        }
                                    }
                                }, true, 32, Manifest.permission.CAMERA);
                    }
                }
                break;

            case HotSpot:
                SettingsLauncher.WifiApToggle.toggleWifiAp();
                break;

            case EffectsSettings:
                SettingsLauncher.AnimationSettingShortcut.openAnimationSetting();
                break;

            case SystemSettings:
                // Posted back to the main thread, because performAction itself runs on the thread
                // chosen by ThreadManager.
                ThreadUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SettingsLauncher.openSystemSettings(LauncherHolder.getInstance().getContext());
                    }
                });
                break;

            case CMSettings:
                ThreadUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SettingsLauncher.openAppSettings(ShortcutPanelModel.this.activity);
                    }
                });

                break;
        }
    }

    /**
     * The report runs synchronously before the action is posted, so the status it sends is the
     * state before this click changes it.
     */
    public void onItemClick(final Activity activity, final QuickSettingType type) {
        reportItemClick(type);
        ThreadManager.post(3, new Runnable() {
            @Override
            public void run() {
                performAction(activity, type);
            }
        });
    }

    /**
     * Maps each type to an id string and a "1" or "0" status. A type with no case, such as
     * AllApps, still sends a report, with both values empty.
     */
    private void reportItemClick(QuickSettingType type) {
        String settingId = "";
        String status = "";
        switch (type) {
        case Flashlight:
            settingId = "12";
            status = ShortcutBarManager2.getInstance().isFlashlightOn() ? "1" : "0";
            break;
        case MobileData:
            settingId = "2";
            status = SettingsLauncher.MobileData.isMobileDataEnabled() ? "1" : "0";
            break;
        case WifiOn:
            settingId = "3";
            status = SettingsLauncher.WifiToggle.isWifiEnabled() ? "1" : "0";
            break;
        case EffectsSettings:
            settingId = "19";
            status = SettingsLauncher.NoOpToggle.isSupported() ? "1" : "0";
            break;
        case Ring:
            settingId = "4";
            status = SettingsLauncher.RingerToggle.isRingerNormal() ? "1" : "0";
            break;
        case Vibrate:
            settingId = "5";
            status = SettingsLauncher.RingerMode.isSoundOn() ? "1" : "0";
            break;
        case HotSpot:
            settingId = "6";
            status = SettingsLauncher.WifiApToggle.isWifiApEnabled() ? "1" : "0";
            break;
        case AutoRotate:
            settingId = "7";
            status = SettingsLauncher.AutoRotation.isAutoRotationEnabled() ? "1" : "0";
            break;
        case Bluetooth:
            settingId = "8";
            status = SettingsLauncher.BluetoothToggle.isBluetoothEnabled() ? "1" : "0";
            break;
        case GPS:
            settingId = "9";
            status = SettingsLauncher.LocationSettings.isGpsEnabled(activity) ? "1" : "0";
            break;
        case AdaptiveBrightness:
            settingId = "10";
            status = SettingsLauncher.AutoBrightness.isAutoBrightnessEnabled() ? "1" : "0";
            break;
        case BrightnessLevel:
            settingId = "11";
            // Matches buildItem: "1" means automatic brightness is off.
            status = !SettingsLauncher.AutoBrightness.isAutoBrightnessEnabled() ? "1" : "0";
            break;
        case SystemSettings:
            settingId = "13";
            // Opening a settings screen has no on or off state, so the status is fixed at "0".
            status = "0";
            break;
        case CMSettings:
            settingId = "14";
            status = "0";
            break;
        }
        UserBehaviorIpcManager.getInstance().report(false, "launcher_notificationbar_more",
                "name", settingId, "status", status);
    }
}
