/*
 * Shows a transparent activity that closes itself once the user unlocks the device. onCreate
 * registers an inner receiver for ACTION_USER_PRESENT, and that receiver unregisters itself and
 * finishes the activity. onDestroy unregisters only if the receiver field is still set, so the two
 * paths do not unregister the same receiver twice.
 */
package com.cmcm.orion.utils.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 透明activity，用户解锁后自行关闭
 */

public class PicksTransparentActivity extends Activity {
    private UnlockReceiver receiver = null;
    public static void start(Context context) {
        Intent intent = new Intent(context, PicksTransparentActivity.class);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (receiver == null) {
            receiver = new UnlockReceiver();
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    final class UnlockReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                try {
                    if (receiver != null) {
                        context.unregisterReceiver(receiver);
                        // Clearing the field before finish makes onDestroy skip its own
                        // unregister, which would throw for a receiver that is already
                        // unregistered.
                        receiver = null;
                    }
                    finish();
                } catch (Exception e) {
                }
            }
        }
    }
}
