/*
 * While started, listens for five system broadcasts and three system settings, maps each event to
 * one QuickSettingType, and hands observers a one-element list of it. start and stop are
 * synchronized and guarded by started, so repeated calls do nothing and each start is matched by
 * one stop. Both the broadcast receiver and the settings observer run on the main thread, so
 * observers are notified there. Observers must be added before start to see the first change.
 */
package com.telbenex.launcher.switchpanel;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.telbenex.launcher.notification.quicksetting.QuickSettingType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

/**
 * Watches the system switches the panel shows while started, and tells its observers which ones
 * changed (a List of QuickSettingType).
 */
public class SwitchPanelModel extends Observable {
    /**
     * Hotspot state broadcast, matched by its action string both in the filter and in onReceive.
     */
    private static final String WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";

    private final Context context;
    private boolean started;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                changed(QuickSettingType.WifiOn);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                changed(QuickSettingType.Bluetooth);
            } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                changed(QuickSettingType.GPS);
            } else if (WIFI_AP_STATE_CHANGED.equals(action)) {
                changed(QuickSettingType.HotSpot);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                changed(QuickSettingType.MobileData);
            }
        }
    };

    /**
     * The handler on the main looper makes settings changes arrive on the main thread, like the
     * receiver's broadcasts.
     */
    private final ContentObserver settingsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Without a uri the setting can't be told apart, so nothing is reported.
            if (uri == null) {
                return;
            }
            // These are the same three URIs registered in start, so each change maps to exactly
            // one type.
            if (uri.equals(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION))) {
                changed(QuickSettingType.AutoRotate);
            } else if (uri.equals(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE))) {
                changed(QuickSettingType.AdaptiveBrightness);
            } else if (uri.equals(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS))) {
                changed(QuickSettingType.BrightnessLevel);
            }
        }
    };

    public SwitchPanelModel(Context context) {
        // The application context is kept so the registrations don't hold a caller's activity, and
        // stop unregisters from the same context that registered.
        this.context = context.getApplicationContext();
    }

    public synchronized void start() {
        // Avoids a second registration; stop's guard likewise keeps unregisterReceiver, which
        // throws for a receiver not registered, from running twice.
        if (started) {
            return;
        }
        started = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(WIFI_AP_STATE_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
        // notifyForDescendants is false, so only changes to this exact setting are reported.
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, settingsObserver);
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), false, settingsObserver);
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false, settingsObserver);
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        context.unregisterReceiver(receiver);
        // One call removes the observer from all three setting URIs.
        context.getContentResolver().unregisterContentObserver(settingsObserver);
    }

    private void changed(QuickSettingType type) {
        // A mutable list is passed so observers get the same List type whether one or more types
        // changed.
        List<QuickSettingType> types = new ArrayList<QuickSettingType>(Collections.singletonList(type));
        // notifyObservers calls nothing unless the changed flag is set first, and it clears the
        // flag afterwards.
        setChanged();
        notifyObservers(types);
    }
}
