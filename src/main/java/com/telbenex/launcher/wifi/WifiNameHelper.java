/*
 * Keeps the name of the current Wi-Fi network in one shared instance and updates it on each
 * network state broadcast. Observers are notified only when the name actually changes, and receive
 * the new name, or null when off Wi-Fi. Until init runs, the name is null and no receiver exists.
 */
package com.telbenex.launcher.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Observable;

/**
 * The name of the Wi-Fi network the device is on; observers hear each change of connection.
 */
public class WifiNameHelper extends Observable {
    private static final WifiNameHelper INSTANCE = new WifiNameHelper();

    private Context context;
    private String currentName;

    public static WifiNameHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Synchronised, with a non-null context marking that init has run, so the receiver is
        // registered only once.
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        currentName = readName();
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String name = readName();
                // Compares names safely when either is null, so observers hear connects,
                // disconnects and switches, but not repeated broadcasts for the same network.
                if (name == null ? currentName != null : !name.equals(currentName)) {
                    currentName = name;
                    // Observable sends notifications only after setChanged.
                    setChanged();
                    notifyObservers(name);
                }
            }
        }, filter);
    }

    private String readName() {
        WifiManager wm = context == null ? null
                : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        // A network id of -1 means no network is connected.
        if (info == null || info.getSSID() == null || info.getNetworkId() == -1) {
            return null;
        }
        String ssid = info.getSSID();
        // Strips the double quotes that WifiInfo puts around names, so a quoted Home becomes Home;
        // a lone quote character is left alone.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** The network's name, or null off Wi-Fi. */
    public String getCurrentWifiName() {
        return currentName;
    }
}
