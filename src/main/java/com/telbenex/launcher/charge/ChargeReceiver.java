package com.telbenex.launcher.charge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registered by the application at start: when a charger is plugged in, the charge feature's
 * state is reported (ChargeReporter limits that to once per 4 hours).
 */
public class ChargeReceiver extends BroadcastReceiver {
    private static ChargeReceiver registered;

    public static synchronized void register(Context context) {
        if (registered != null) {
            return;
        }
        registered = new ChargeReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        context.getApplicationContext().registerReceiver(registered, filter);
    }

    public static synchronized void unregister(Context context) {
        if (registered == null) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(registered);
        } catch (IllegalArgumentException e) {
            // already gone
        }
        registered = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            ChargeReporter.reportAutoBatteryStatus(false);
        }
    }
}
