package com.welrovan.dialer.util;

import android.content.Context;
import android.net.Uri;
import android.telecom.PhoneAccount;

/**
 * Simple utility methods for creating Uris.
 */
public class UriUtils {

    /**
     * @param number A phone number or SIP address.
     * @return A Uri using the tel or sip scheme as appropriate for the number.
     */
    static Uri buildAddressUri(String number) {
        // An '@' or "%40" anywhere selects sip. Uri.fromParts encodes the number, so characters
        // such as '#' stay part of it.
        if (DialerPhoneNumberUtils.isSipNumber(number)) {
            return Uri.fromParts("sip", number, null);
        }
        return Uri.fromParts("tel", number, null);
    }

    /**
     * @return Returns a voicemail uri with an empty scheme-specific part.
     */
    public static Uri getVoicemailUri() {
        return Uri.fromParts(PhoneAccount.SCHEME_VOICEMAIL, "", null);
    }

    /**
     * @param context The context.
     * @return Always false; voicemail is not supported.
     */
    public static boolean isVoicemailSupported(Context context) {
        return false;
    }
}
