package com.welrovan.dialer.util;

import android.content.Context;
import android.provider.CallLog;
import android.text.TextUtils;

import com.welrovan.dialer.R;

/**
 * The text a call log row shows for its number: a word for hidden, payphone and unknown
 * callers, otherwise the formatted number, or the raw number with its post-dial digits.
 */
public class CallDescriptions {

    public static CharSequence describe(Context context, CharSequence number, int presentation,
                                        CharSequence formattedNumber, CharSequence postDialDigits) {
        if (presentation == CallLog.Calls.PRESENTATION_RESTRICTED) {
            return context.getString(R.string.dialer_private_number);
        }
        if (presentation == CallLog.Calls.PRESENTATION_PAYPHONE) {
            return context.getString(R.string.dialer_payphone);
        }
        if (presentation == CallLog.Calls.PRESENTATION_UNKNOWN
                || TextUtils.isEmpty(number) || DialerPhoneNumberUtils.isSpecialNumber(number)) {
            return context.getString(R.string.dialer_unknown);
        }
        if (!TextUtils.isEmpty(formattedNumber)) {
            return formattedNumber;
        }
        return TextUtils.isEmpty(postDialDigits) ? number : number.toString() + postDialDigits;
    }
}
