package com.welrovan.dialer.call;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

/**
 * Watches the phone state for the dialer's whole process, so blocked callers are rejected
 * (see {@link PhoneReceiverBroadCast}).
 */
public class CallService {
    private static PhoneReceiverBroadCast receiver;

    /**
     * Registers the phone state receiver once.
     */
    public static synchronized void init(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new PhoneReceiverBroadCast(context);
        context.registerReceiver(receiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }
}
