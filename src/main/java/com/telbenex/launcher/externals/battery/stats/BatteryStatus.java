/*
 * Reads battery state from the sticky ACTION_BATTERY_CHANGED broadcast, fetched each time by
 * registering a null receiver. Turns it into level, plug type, temperature, voltage, technology
 * and health values. The reading methods fall back to fixed defaults when the broadcast cannot be
 * read.
 */
package com.telbenex.launcher.externals.battery.stats;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.telbenex.launcher.externals.battery.BatteryContext;

public class BatteryStatus {
    private static int lastLevel = -1;
    private static int lastPlugged = -1;
    private static int lastHealth = -1;
    /**
     * Captured once at class load; if it is null then, getBatteryStatus returns null on every
     * call.
     */
    private static Context appContext = BatteryContext.getContext();

    public static Intent getBatteryStatus() {
        if (appContext == null) {
            return null;
        }
        try {
            return appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            return null;
        }
    }

    public static int getLevel() {
        try {
            Intent ints = appContext.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // A missing level extra reads as 50 before adjustLevel applies the plug type. A null
            // broadcast makes this call throw, and the catch returns the fallback.
            return BatteryUtils.adjustLevel(ints.getIntExtra(BatteryManager.EXTRA_LEVEL, 50), getPluggedType(ints));
        } catch (Exception e) {
            return lastLevel != -1 ? lastLevel : 50;
        }
    }

    public static int getPluggedType(Intent status) {
        if (status != null) {
            return status.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        }
        return lastPlugged != -1 ? lastPlugged : 0;
    }

    public static float getTemperature() {
        final Intent battery = getBatteryStatus();
        if (battery != null) {
            // The extra is in tenths of a degree, so 315 gives 31.5. The default 320 gives 32.0,
            // and any non-positive reading also gives 32.0.
            final int temp = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, (int) 32.0f * 10);
            final float value = temp / 10.0f;
            return value > 0 ? value : 32.0f;
        }
        return 32.0f;
    }

    public static float celsiusToFahrenheit(final float c) {
        return c * 1.8f + 32.0f;
    }

    public static String getVoltageText() {
        final Intent battery = getBatteryStatus();
        if (battery != null) {
            final int voltage = battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 4000);
            return formatVoltage(voltage);
        }
        return "N/A";

    }

    public static String getTechnology() {
        final Intent battery = getBatteryStatus();
        if (battery != null) {
            // getStringExtra returns null when the broadcast has no technology extra; the "Li-ion"
            // default applies only when there is no broadcast.
            return battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        }
        return "Li-ion";
    }

    public static String formatVoltage(final int voltage) {
        if (voltage > 1000000) {
            // Picks the scale by magnitude: 4200 becomes "4.2 V", 4200000 also becomes "4.2 V",
            // and values of 1000 or less print as is with "V". String.format uses the default
            // locale's decimal mark.
            return String.format("%.1f V", voltage / 1000000f);
        } else if (voltage > 1000) {
            return String.format("%.1f V", voltage / 1000f);
        } else {
            return voltage + "V";
        }
    }

    public static int getHealth() {
        try {
            return appContext.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED)).getIntExtra(
                    "health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
        } catch (Exception e) {
            return lastHealth != -1 ? lastHealth : BatteryManager.BATTERY_HEALTH_UNKNOWN;
        }
    }
}
