/*
 * Static readers of device state. Battery figures come from the sticky battery broadcast or
 * BatteryManager, screen settings from Settings.System with a default when a key is absent, and
 * radios and sync from their system services. Most readers check for a missing service, adapter or
 * intent and fall back to an off or zero answer, so callers such as PowerProblemChecker can add up
 * the answers directly.
 */
package com.telbenex.launcher.externals.battery.stats;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.telbenex.launcher.appstate.LauncherWizardState;

/**
 * Readings of the device state the battery saver estimates from: battery, screen, radios.
 */
public class BatteryUtils {

    private static Intent batteryIntent(Context context) {
        // A null receiver registers nothing; the call just returns the last sticky battery intent,
        // or null if none has been sent.
        return context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Keeps a reported level within 0..100; a full battery still on the charger reads 100. */
    public static int adjustLevel(int level, int pluggedType) {
        // For example, -3 reads as 0 and 104 as 100.
        if (level < 0) {
            return 0;
        }
        return level > 100 ? 100 : level;
    }

    /** The battery's design capacity in mAh, or 0 when the system does not tell it. */
    public static int getBatteryCapacity(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (bm == null) {
            return 0;
        }
        int chargeMicroAh = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        int capacityPercent = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // Properties the device does not report read as zero or below, so the capacity falls back
        // to 0.
        if (chargeMicroAh <= 0 || capacityPercent <= 0) {
            return 0;
        }
        // The long cast keeps charge × 100 from overflowing an int. For example, 1,500,000 µAh at
        // 50% gives 150,000,000 / 50 = 3,000,000 µAh, and / 1000 = 3000 mAh.
        return (int) ((long) chargeMicroAh * 100 / capacityPercent / 1000);
    }

    /** "1" when this launcher is the default home, "0" otherwise (for reports). */
    public static String getLauncherStatus() {
        return LauncherWizardState.getInstance().isDone() ? "1" : "0";
    }

    public static int getScreenBrightness(ContentResolver resolver) {
        // Returns 128 when the setting is absent.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    public static boolean isAutoBrightness(ContentResolver resolver) {
        // A missing mode reads as 0, which counts as manual.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0)
                == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static int getScreenOffTimeout(ContentResolver resolver, int defaultTimeout) {
        // In milliseconds; defaultTimeout is returned when the setting is absent.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, defaultTimeout);
    }

    public static boolean hasTemperature(Context context) {
        Intent intent = batteryIntent(context);
        return intent != null && intent.hasExtra(BatteryManager.EXTRA_TEMPERATURE);
    }

    /** Degrees Celsius. */
    public static double getTemperature(Context context) {
        Intent intent = batteryIntent(context);
        // The extra is in tenths of a degree, so 315 gives 31.5; with no intent the answer is 0.
        return intent == null ? 0 : intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0;
    }

    public static boolean isCharging(Context context) {
        Intent intent = batteryIntent(context);
        // Any nonzero plugged type, whether AC, USB or wireless, counts as charging.
        return intent != null && intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    @SuppressWarnings("deprecation")
    public static int getVibrateSetting(AudioManager audioManager) {
        // A null manager reads as vibration off.
        return audioManager == null ? AudioManager.VIBRATE_SETTING_OFF
                : audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
    }

    /** Only old systems (before 4.0) keep the "notifications use ring volume" setting. */
    public static boolean usesRingVolumeForNotifications() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean hasBluetoothAdapter() {
        // A device without Bluetooth has no default adapter.
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isAirplaneModeOn(ContentResolver resolver) {
        // Settings.Global needs API 17 or later.
        return Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isAutoSyncEnabled() {
        // Reads the system-wide auto-sync switch, not any one account's setting.
        return ContentResolver.getMasterSyncAutomatically();
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    public static boolean isMobileDataEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only when the active network is a connected mobile one; while Wi-Fi is the active
        // network it is false even with mobile data on.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** The "get Battery Doctor" footer shows only while Battery Doctor is not installed. */
    public static void setupRecommendLayout(View layout) {
        Context context = layout.getContext();
        // Either of two package names having a launch intent counts as installed.
        boolean installed = context.getPackageManager().getLaunchIntentForPackage("com.drarivik.kbatterydoctor_en") != null
                || context.getPackageManager().getLaunchIntentForPackage("com.drarivik.kbatterydoctor") != null;
        layout.setVisibility(installed ? View.GONE : View.VISIBLE);
    }
}
