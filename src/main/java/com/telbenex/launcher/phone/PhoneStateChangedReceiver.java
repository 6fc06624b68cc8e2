/*
 * Turns system call broadcasts into PhoneStateManager.notifyCallState codes: 1 for an outgoing
 * call, 0 for idle, 2 for ringing and 3 for off-hook. A static field carries the last known number
 * between broadcasts, since a later state broadcast may arrive without one. The field is cleared
 * at idle.
 */
package com.telbenex.launcher.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cmcm.launcher.utils.logging.Logger2;

public class PhoneStateChangedReceiver extends BroadcastReceiver {

    /**
     * Static so it survives between the separate receiver instances created for each broadcast.
     */
    private static String phoneNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger2.logRemote("PhoneStateHelper", "PhoneStateReceiver action: " + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // An outgoing call stores its number and returns before any state parsing.
        if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            PhoneStateManager.instance.notifyCallState(1,
                    phoneNumber);
            Logger2.logRemote("PhoneStateHelper", "PhoneStateReceiver outgoing :sPhoneNumber " + phoneNumber);
            return;
        }

        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        String extraIncomingNumber = intent.getStringExtra(
                TelephonyManager.EXTRA_INCOMING_NUMBER);

        Logger2.logRemote("PhoneStateHelper", "PhoneStateReceiver onReceive state: " + state + " extraIncomingNumber: " + extraIncomingNumber + "  sPhoneNumber" + phoneNumber);

        String number = null;
        // An empty incoming-number extra falls back to the remembered number, and a present one
        // replaces it. For example, ringing with number X followed by off-hook with no extra
        // reports X both times.
        if (TextUtils.isEmpty(extraIncomingNumber)) {
            number = phoneNumber;
        } else {
            number = extraIncomingNumber;
            phoneNumber = number;
        }

        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            PhoneStateManager.instance.notifyCallState(0, number);
            // Cleared after idle is reported, so the next call cannot inherit this number.
            phoneNumber = null;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            PhoneStateManager.instance.notifyCallState(3,
                    number);

        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            PhoneStateManager.instance.notifyCallState(2,
                    number);
        }
    }
}
