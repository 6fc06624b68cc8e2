/*
 * Registered at runtime, it receives the policy-choice broadcast and turns its boolean "result"
 * extra into the code that PolicyAuthManager dispatches: 0x01 when agreed, 0x10 otherwise.
 */
package com.telbenex.launcher.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.telbenex.launcher.shortcut.PolicyAuthManager;

/**
 * Carries the user's privacy-policy choice, which the launcher's process broadcasts, to the waiting requests of
 * another process (PolicyAuthManager there): 1 agreed, 0x10 declined.
 */
public class PolicyBrodcastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.telbenex.launcher.POLICY_AUTH_ACTION";

    public static void register(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the receiver is registered as not exported, so it takes broadcasts
            // only from this app.
            context.registerReceiver(new PolicyBrodcastReceiver(), new IntentFilter(ACTION),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new PolicyBrodcastReceiver(), new IntentFilter(ACTION));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra counts as declined.
        boolean agreed = intent.getBooleanExtra("result", false);
        PolicyAuthManager.getInstance().dispatchResult(agreed ? 0x01 : 0x10);
    }
}
