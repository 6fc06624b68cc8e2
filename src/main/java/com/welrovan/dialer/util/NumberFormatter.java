package com.welrovan.dialer.util;

import android.telephony.PhoneNumberUtils;

/**
 * Reduces a formatted number to its dialable characters, the key under which a photo is drawn.
 */
public class NumberFormatter {

    public static String format(CharSequence formattedNumber) {
        if (formattedNumber == null) {
            return null;
        }
        return PhoneNumberUtils.normalizeNumber(formattedNumber.toString());
    }
}
