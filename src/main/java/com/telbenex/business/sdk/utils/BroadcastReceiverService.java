/*
 * A single shared receiver, registered at most once on the application context for connectivity
 * changes. Each broadcast reads the current network state and dispatches event 3 with that Boolean
 * as arg1 and null as arg2.
 */
package com.telbenex.business.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Turns connectivity broadcasts into the SDK's event 3 (arg1: connected).
 */
public class BroadcastReceiverService extends BroadcastReceiver {

    private static final BroadcastReceiverService INSTANCE = new BroadcastReceiverService();

    private boolean registered;

    public static BroadcastReceiverService getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context) {
        // The method is synchronized on the flag, so concurrent calls register only once. A null
        // context is ignored.
        if (registered || context == null) {
            return;
        }
        context.getApplicationContext().registerReceiver(this,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is read from the context, not from the intent's extras.
        boolean connected = PackageUtils.isNetworkAvailable(context);
        EventDispatcher.getInstance().dispatch(3, connected, null);
    }
}
