package com.telbenex.business.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telbenex.business.sdk.BusinessSdkManager;

/**
 * Turns screen off and on into the SDK's event 2 (arg1 true: paused, false: resumed), so the
 * SDK's timers and animations rest while the screen is off.
 */
public class SystemObserver extends BroadcastReceiver {

    private static final SystemObserver INSTANCE = new SystemObserver();

    private boolean observing;

    public static SystemObserver getInstance() {
        return INSTANCE;
    }

    public synchronized void startObserving() {
        Context context = BusinessSdkManager.getInstance().getContext();
        if (observing || context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.getApplicationContext().registerReceiver(this, filter);
        observing = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean paused = Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
        EventDispatcher.getInstance().dispatch(2, paused, null);
    }
}
