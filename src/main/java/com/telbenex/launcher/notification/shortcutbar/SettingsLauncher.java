/*
 * Static helpers that read and flip device settings (Bluetooth, Wi‑Fi, mobile data, hotspot,
 * location, rotation, brightness, ringer and vibration) and open system or app settings screens.
 * Each nested class pairs a state query with a toggle or setter, and most toggles read the current
 * state through that query and then write the opposite. No class has fields: all state lives in
 * system services and Settings.System. Calls that are not public API go through reflection, and
 * failures become false or -1, a log line, or an opened settings screen. The Wi‑Fi and mobile data
 * toggles are posted to ThreadManager, while the hotspot toggle blocks its caller while it polls.
 */
package com.telbenex.launcher.notification.shortcutbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.Toast;

import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.MenuHelper;
import com.telbenex.launcher.menu.setting.SettingActivity;
import com.telbenex.launcher.util.ViewUtils;
import com.telbenex.theme.ThemeManager;

import java.lang.reflect.Method;

public class SettingsLauncher {
    /**
     * Every helper here that takes no Context or Activity gets the application context through
     * this call, so it works without an activity. LauncherHolder is asked again on each call and
     * nothing is cached.
     */
    private static Context getContext() {
        return LauncherHolder.getInstance().getAppContext();
    }

    public static class BluetoothToggle {
        /**
         * Returns false when the device has no default adapter; otherwise it defers to
         * isAdapterEnabled, which also counts the turning-on state as enabled.
         */
        public static boolean isBluetoothEnabled() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                // bluetooth not supported
                return false;
            }
            return isAdapterEnabled(adapter);
        }

        /**
         * Does nothing without an adapter. Because turning-on counts as enabled, a tap while
         * Bluetooth is still starting calls disable. enable and disable only start the change, so
         * a state read right afterwards may still be transitional.
         */
        public static void toggleBluetooth() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                // bluetooth not supported
                return;
            } else if (isAdapterEnabled(adapter)) {
                adapter.disable();
            } else {
                adapter.enable();
            }
        }

        /**
         * STATE_ON and STATE_TURNING_ON read as enabled; every other state, including turning off,
         * reads as disabled.
         */
        private static boolean isAdapterEnabled(BluetoothAdapter adapter) {
            if (adapter == null) {
                return false;
            }

            final int state = adapter.getState();
            return state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON;
        }
    }

    public static class WifiToggle {
        /**
         * ENABLING counts as enabled, so a second tap during start-up turns Wi‑Fi off. DISABLING,
         * DISABLED and UNKNOWN all read as off.
         */
        public static boolean isWifiEnabled() {
            final WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
            final int state = wifiManager.getWifiState();

            return state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING;
        }

        /**
         * Only posts the work and returns at once, on the queue chosen by the first argument to
         * ThreadManager.post. The state is read and flipped later inside the task, so callers must
         * not expect isWifiEnabled to have changed on return.
         */
        public static void toggleWifi() {
            ThreadManager.post(3, new Runnable() {
                @Override
                public void run() {
                    WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);

                    if (!isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);
                    } else {
                        wifiManager.setWifiEnabled(false);
                    }
                }
            });
        }

        /**
         * Uses the same deferred pattern as toggleWifi, but writes the requested value without
         * reading the current state first.
         */
        public static void setWifiEnabled(final boolean enable) {
            ThreadManager.post(3, new Runnable() {
                @Override
                public void run() {

                    WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
                    wifiManager.setWifiEnabled(enable);
                }
            });
        }
    }

    public static class MobileData {
        /**
         * Reads the value through getMobileDataEnabled by reflection; any failure, including a
         * missing method, yields false.
         */
        public static boolean isMobileDataEnabled() {
            final ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            return readMobileDataState(connectivityManager);
        }

        /**
         * Tries three screens in order: the data usage activity, then the phone settings activity
         * using the same intent and flags, then the wireless settings action. Only the first path
         * calls ViewUtils.afterSettingsLaunched, and if all three throw, nothing happens and
         * nothing is logged.
         */
        private static void openDataUsageSettings() {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            try {
                getContext().startActivity(intent);
                ViewUtils.afterSettingsLaunched(getContext());
            } catch (Exception e) {
                try {
                    intent.setClassName("com.android.phone", "com.android.phone.Settings");
                    getContext().startActivity(intent);
                } catch (Exception e2) {
                    try {
                        Intent wirelessIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        wirelessIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(wirelessIntent);
                    } catch (Exception e3) {
                    }
                }
            }
        }

        /**
         * The read and the write both run inside the posted task, so they see the same moment's
         * state, and the caller returns before either happens.
         */
        public static void toggleMobileData() {
            ThreadManager.post(3, new Runnable() {
                @Override
                public void run() {
                    toggleMobileDataInternal();
                }
            });
        }

        /**
         * A failed read reports false, so this path then tries to enable data. If the write also
         * fails, applyMobileData opens the data usage screen instead.
         */
        private static void toggleMobileDataInternal() {
            final ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            final boolean enabled = readMobileDataState(connectivityManager);
            applyMobileData(connectivityManager, !enabled);
        }

        /**
         * Runs synchronously on the caller's thread, unlike toggleMobileData, and returns
         * applyMobileData's result.
         */
        public static boolean setMobileData(final boolean enabled) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            return applyMobileData(connectivityManager, enabled);
        }

        /**
         * Invokes setMobileDataEnabled through reflection. On any exception (missing method,
         * access or permission failure) it opens the data usage settings so the user can switch
         * data by hand, logs the message, and returns false. True only means the invoke did not
         * throw.
         */
        private static boolean applyMobileData(ConnectivityManager manager, boolean enabled) {
            try {
                Method methodSet = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
                methodSet.setAccessible(true);
                methodSet.invoke(manager, enabled);
                return true;
            } catch (Exception e) {
                openDataUsageSettings();

                if (Logger2.enabled) {
                    Logger2.error("SystemSettingsUtils", e.getMessage());
                }
                return false;
            }
        }

        /**
         * Every exception returns false, so a false result cannot tell "off" from "could not
         * read".
         */
        private static boolean readMobileDataState(ConnectivityManager manager) {
            try {
                Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
                return (Boolean) method.invoke(manager);
            } catch (Exception e) {
                if (Logger2.enabled) {
                    Logger2.error("SystemSettingsUtils", e.getMessage());
                }
                return false;
            }
        }
    }

    public static class WifiApToggle {
        public static boolean isWifiApEnabled() {
            final WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
            return isWifiApActive(wifiManager);
        }

        /**
         * Only states 12 and 13 count as active; the -1 from a failed read and every other value
         * count as inactive.
         */
        public static boolean isWifiApActive(WifiManager manager) {
            final int state = getWifiApState(manager);

            return 12 == state || 13 == state;
        }

        /**
         * Looks up getWifiApState on the manager's runtime class with getMethod and returns its
         * value, or -1 when the lookup or the call throws.
         */
        private static int getWifiApState(final WifiManager manager) {
            int wifiApState = -1;
            try {
                Method method = manager.getClass().getMethod("getWifiApState");
                wifiApState = (Integer) method.invoke(manager);
            } catch (Exception e) {
                if (Logger2.enabled) {
                    Logger2.error("SystemSettingsUtils", e.getMessage());
                }
            }
            return wifiApState;
        }

        /**
         * Flips the hotspot synchronously and can block the caller: it turns Wi‑Fi off, calls
         * setWifiApEnabled by reflection, then polls every 500 ms while counting down 10 sleeps,
         * about 5 s when nothing interrupts. It returns the state read right after the invoke, not
         * the state after polling, or -1 if reflection threw.
         */
        public static int toggleWifiAp() {
            final WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
            final boolean isWifiApOn = isWifiApActive(wifiManager);
            final boolean enable = !isWifiApOn;
            // If WiFi thing has been enabled, need to turn it off
            int wifiApState = -1;
            int loopCount = 10;
            int loopSleep = 500;
            try {
                // Wi‑Fi is switched off before the hotspot call in both directions; only the
                // disabling branch below turns it back on.
                wifiManager.setWifiEnabled(false);
                Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                // null is passed as the WifiConfiguration argument, and enable carries the new
                // on/off value.
                method.invoke(wifiManager, null, enable);

                wifiApState = getWifiApState(wifiManager);
            } catch (Exception e) {
                if (Logger2.enabled) {
                    Logger2.error("SystemSettingsUtils", e.getMessage());
                }
            }

            // When disabling, the loop continues while the state is 10, 13 or 14 and stops at the
            // first other value; for example, a read of 11 after two sleeps exits after about 1 s.
            // Wi‑Fi is then re-enabled however the loop ended, even if the reflection call failed.
            if (!enable) {
                // wait while the hotspot is still disabling
                while (loopCount > 0) {
                    int state = getWifiApState(wifiManager);
                    if (state != 10 && state != 13 && state != 14) {
                        break;
                    }
                    try {
                        Thread.sleep(loopSleep);
                        loopCount--;
                    } catch (Exception e) {
                        if (Logger2.enabled) {
                            Logger2.error("SystemSettingsUtils", e.getMessage());
                        }
                    }
                }

                wifiManager.setWifiEnabled(true);
                return wifiApState;
            }
            // When enabling, the method returns as soon as the state leaves 11, 12 and 14, or
            // after the counted sleeps run out. Either way it returns the value captured before
            // polling, and Wi‑Fi is left off.
            if (enable) {
                // wait while the hotspot is still enabling
                while (loopCount > 0) {
                    int state = getWifiApState(wifiManager);
                    if (state != 12 && state != 11 && state != 14) {
                        return wifiApState;
                    }
                    try {
                        Thread.sleep(loopSleep);
                        loopCount--;
                    } catch (Exception e) {
                        if (Logger2.enabled) {
                            Logger2.error("SystemSettingsUtils", e.getMessage());
                        }
                    }
                }
                return wifiApState;
            }
            return wifiApState;
        }
    }

    public static class LocationSettings {
        /**
         * Any exception from the service lookup or isProviderEnabled, such as a null manager,
         * returns false.
         */
        public static boolean isGpsEnabled(Context context) {
            try {
                final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Falls back to the general settings action only on ActivityNotFoundException, reusing the
         * same intent so NEW_TASK stays set. A failing fallback is only logged, while other
         * exceptions from the first start reach the caller.
         */
        public static void openLocationSettings() {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent.setAction(Settings.ACTION_SETTINGS);
                try {
                    getContext().startActivity(intent);
                } catch (Exception ex) {
                    if (Logger2.enabled) {
                        Logger2.error("SystemSettingsUtils", ex.getMessage());
                    }
                }
            }
        }
    }

    public static class AutoRotation {
        /**
         * A missing ACCELEROMETER_ROTATION value defaults to 0 and reads as off; only exactly 1
         * counts as on.
         */
        public static boolean isAutoRotationEnabled() {
            return 1 == Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0);
        }

        /**
         * Writes the inverse of the current value, which needs permission to write system
         * settings. A SecurityException is printed and leaves the setting unchanged.
         */
        public static void toggleAutoRotation() {
            try {
                Settings.System.putInt(
                        getContext().getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION,
                        isAutoRotationEnabled() ? 0 : 1);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    public static class AutoBrightness {
        /**
         * getInt is called without a default, so a missing mode throws SettingNotFoundException,
         * which is caught, logged and read as manual (false).
         */
        public static boolean isAutoBrightnessEnabled() {
            try {
                return Settings.System.getInt(getContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE)
                        == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            } catch (Exception e) {
                if (Logger2.enabled) {
                    Logger2.error("SystemSettingsUtils", e.getMessage());
                }
                return false;
            }
        }

        /**
         * A failed read reports manual, so this then writes automatic. A SecurityException is
         * swallowed without any log, so without permission a tap has no visible effect.
         */
        public static void toggleAutoBrightness() {
            try {
                if (isAutoBrightnessEnabled()) {
                    Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                } else {
                    Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                }
            } catch (SecurityException e) {
            }
        }
    }

    public static class Brightness {
        /**
         * Returns the raw stored value with no scaling, or -1 when the setting is missing.
         */
        public static int getScreenBrightness() {
            return Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
        }

        /**
         * Writes through the given activity's resolver rather than getContext. The value is stored
         * as given with no clamping, and any failure, including a null activity, is only logged.
         */
        public static void setScreenBrightness(int brightness, Activity activity) {
            try {
                ContentResolver contentResolver = activity.getContentResolver();
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS,
                        brightness);
            } catch (Exception e) {
                if (Logger2.enabled) {
                    Logger2.error("SystemSettingsUtils", e.getMessage());
                }
            }
        }
    }

    public static class RingerMode {
        /**
         * True in vibrate mode, and in normal mode only when ringer vibration is set ON. Silent,
         * unknown modes and any exception give false; for example, normal mode with ringer
         * vibration OFF returns false.
         */
        public static boolean isSoundOn() {
            try {
                AudioManager am = (AudioManager) getContext().getSystemService(
                        Context.AUDIO_SERVICE);

                switch (am.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        return false;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        return true;
                    case AudioManager.RINGER_MODE_NORMAL:
                        return isVibrateSettingOn(am);
                    default:
                        return false;
                }
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Only VIBRATE_SETTING_ON counts, so ONLY_SILENT and OFF both read as off.
         */
        private static boolean isVibrateSettingOn(AudioManager am) {
            return AudioManager.VIBRATE_SETTING_ON == am
                    .getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        }

        /**
         * Sets ringer and notification vibration together to ON or OFF. needVibrate adds a buzz
         * only when turning vibration on, and a SecurityException is printed instead of
         * propagating.
         */
        private static void applyVibrateSetting(AudioManager am, boolean on, boolean needVibrate) {
            try {
                if (on) {
                    am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                            AudioManager.VIBRATE_SETTING_ON);
                    am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                            AudioManager.VIBRATE_SETTING_ON);
                    if (needVibrate) {
                        vibrateBriefly();
                    }
                } else {
                    am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                            AudioManager.VIBRATE_SETTING_OFF);
                    am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                            AudioManager.VIBRATE_SETTING_OFF);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        /**
         * Gives one 500 ms buzz through the vibrator service.
         */
        private static void vibrateBriefly() {
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(500);
        }

        /**
         * On Jelly Bean and later it also writes vibrate_when_ringing as 1 or 0; a
         * SecurityException there is printed and the AudioManager step still runs. Unlike
         * applyVibrateSetting, notification vibration is set to ONLY_SILENT in both cases, so only
         * ringer vibration follows the flag.
         */
        public static void setVibrateEnabled(boolean enabled) {
            final AudioManager am = (AudioManager) getContext().getSystemService(
                    Context.AUDIO_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                ContentResolver cr = getContext().getContentResolver();
                try {
                    if (enabled) {
                        android.provider.Settings.System.putInt(cr,
                                "vibrate_when_ringing", 1);
                    } else {
                        android.provider.Settings.System.putInt(cr,
                                "vibrate_when_ringing", 0);
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }

            try {
                if (enabled) {
                    am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                            AudioManager.VIBRATE_SETTING_ON);
                    am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                            AudioManager.VIBRATE_SETTING_ONLY_SILENT);
                } else {
                    am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                            AudioManager.VIBRATE_SETTING_OFF);
                    am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                            AudioManager.VIBRATE_SETTING_ONLY_SILENT);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        /**
         * Silent becomes vibrate with both vibration settings ON and a buzz, and vibrate becomes
         * silent with both OFF. In normal mode the ringer mode stays the same and only ringer
         * vibration flips, buzzing when it turns on. Other modes change nothing.
         */
        public static void toggleRingerMode() {
            AudioManager am = (AudioManager) getContext().getSystemService(
                    Context.AUDIO_SERVICE);
            switch (am.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    applyVibrateSetting(am, true, true);
                    break;

                case AudioManager.RINGER_MODE_VIBRATE:
                    am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    applyVibrateSetting(am, false, false);
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    boolean vibrate = !isVibrateSettingOn(am);
                    setVibrateEnabled(vibrate);
                    if (vibrate) {
                        vibrateBriefly();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static class RingerToggle {

        /**
         * Only a NullPointerException, such as one from a missing audio service, is caught. True
         * means the ringer is exactly in normal mode.
         */
        public static boolean isRingerNormal() {
            try {
                AudioManager am = (AudioManager) getContext().getSystemService(
                        Context.AUDIO_SERVICE);
                return (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
            } catch (NullPointerException e) {
                return false;
            }
        }

        /**
         * Maps each current mode to the next one. Silent becomes normal with vibration OFF, and
         * vibrate becomes normal with vibration ON. Normal becomes vibrate with vibration OFF when
         * ringer vibration is ON, otherwise silent with vibration ON. Other modes change nothing.
         */
        public static void cycleRingerMode() {
            AudioManager am = (AudioManager) getContext().getSystemService(
                    Context.AUDIO_SERVICE);
            switch (am.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    applyRingerMode(am, AudioManager.RINGER_MODE_NORMAL, false);
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    applyRingerMode(am, AudioManager.RINGER_MODE_NORMAL, true);
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    if (RingerMode.isVibrateSettingOn(am)) {
                        applyRingerMode(am, AudioManager.RINGER_MODE_VIBRATE, false);
                    } else {
                        applyRingerMode(am, AudioManager.RINGER_MODE_SILENT, true);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Vibration settings are written before the ringer mode, and never with a buzz.
         */
        private static void applyRingerMode(AudioManager am, int ringerMode, boolean vibrateSetting) {
            RingerMode.applyVibrateSetting(am, vibrateSetting, false);
            am.setRingerMode(ringerMode);
        }
    }


    /**
     * Opens the root of system settings in a new task without a transition animation. Unlike the
     * other openers, it catches nothing, so a failure to start reaches the caller.
     */
    public static void openSystemSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Starts SettingActivity with the caller's context and adds no flags.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    public static class NoOpToggle {

        @SuppressLint("InlinedApi")
        public static boolean isSupported() {
            return false;
        }

    }

    public static class AnimationSettingShortcut {
        /**
         * Always returns false, whatever the theme state is.
         */
        public static boolean isSupported() {
            return false;
        }

        /**
         * If the current theme fixes its effect, it shows a short toast and opens nothing.
         * Otherwise it starts the intent built by MenuHelper, marked with the boolean extra
         * AnimationSetting_from_Switch_Panel set to true.
         */
        public static void openAnimationSetting() {
            Context context = getContext();

            if (ThemeManager.getInstance().isCurrentThemeEffectFixed()) {
                Toast.makeText(context, R.string.setting_current_no_set_effect, Toast.LENGTH_SHORT).show();
                return;
            }

            final Intent intent = MenuHelper.createAnimationSettingIntent(context);
            intent.putExtra("AnimationSetting_from_Switch_Panel", true);
            context.startActivity(intent);
        }
    }
}
