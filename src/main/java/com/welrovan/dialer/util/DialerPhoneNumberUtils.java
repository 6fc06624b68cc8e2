/*
 * Phone-number helpers: checking whether a number can be dialled, ending the current call,
 * formatting to E.164 with libphonenumber, and telling SIP addresses from plain numbers.
 * isDialableNumber relies on isSpecialNumber's fixed set of strings that never count as dialable.
 * getUsernameFromUriNumber and isSipNumber use the same two delimiters, '@' and its escaped form
 * "%40". endCall uses the public API on Android 9 and later, and reflection before that.
 */
package com.welrovan.dialer.util;

import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.cmcm.launcher.utils.logging.Logger2;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DialerPhoneNumberUtils {

    /**
     * Without multi-SIM, any non-empty number outside the special set is dialable. With multi-SIM
     * enabled, the same test applies only when primarySubscription is 1; any other value returns
     * false whatever the number.
     */
    public static boolean isDialableNumber(CharSequence number, int primarySubscription) {
        if (!VersionChecks.isMultiSimEnabled()) {
            if (!TextUtils.isEmpty(number) && !isSpecialNumber(number)) {
                return true;
            } else {
                return false;
            }
        }

        if (primarySubscription != 1) {
            return false;
        } else if(!TextUtils.isEmpty(number) && !isSpecialNumber(number)) {
            return true;
        } else {
            return false;
        }
    }

    public static void endCall(Context context) {
        try {
            // From Android 9 the public TelecomManager.endCall ends the ringing call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
                return;
            }

            // Before Android 9 there is no public call-ending API. The hidden getITelephony method
            // is looked up on the runtime TelephonyManager class and invoked by reflection.
            TelephonyManager mTelephonyManager = (TelephonyManager)   context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> c = Class.forName(mTelephonyManager.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(mTelephonyManager);
            telephonyService.endCall();

        } catch (Exception e) {
            // Any exception from either path is printed and ignored, and the call is left as it
            // was.
            e.printStackTrace();
        }
    }

    /**
     * Parses the number using defaultCountryIso as the region for numbers without a country code.
     * It returns the '+' form only when libphonenumber judges the number valid; input that cannot
     * be parsed or is invalid returns null.
     */
    public static String formatNumberToE164(String phoneNumber, String defaultCountryIso) {
        final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            final Phonenumber.PhoneNumber phoneNumberProto = phoneNumberUtil.parse(
                    phoneNumber, defaultCountryIso);
            if (phoneNumberUtil.isValidNumber(phoneNumberProto)) {
                return phoneNumberUtil.format(phoneNumberProto,
                        PhoneNumberUtil.PhoneNumberFormat.E164);
            }
        } catch (NumberParseException ignored) {
        }
        return null;
    }


    /**
     * Get the username part of a SIP address, or the whole string if it has no delimiter.
     */
    public static String getUsernameFromUriNumber(String number) {
        // The delimiter between username and domain name can be
        // either '@' or '%40' (the URI-escaped equivalent.)

        int delimiterIndex = number.indexOf('@');
        // A literal '@' wins; "%40" is searched only when no '@' exists. For example,
        // "user%40host" gives "user". A null number throws NullPointerException.
        if (delimiterIndex < 0) {
            delimiterIndex = number.indexOf("%40");
        }
        if (delimiterIndex < 0) {
            Logger2.warn("DialerPhoneNumberUtil", "getUsernameFromUriNumber: no delimiter found in SIP addr '" + number + "'");
            return number;
        }
        return number.substring(0, delimiterIndex);
    }

    /**
     * isDialableNumber rejects these exact strings. Matching is on the whole string, so "-1"
     * matches but " -1" does not.
     */
    private static final Set<String> invalidNumbers = new HashSet<>(Arrays.asList("-1", "-2", "-3"));

    public static boolean isSpecialNumber(CharSequence number) {
        return (null != number && invalidNumbers.contains(number.toString()));
    }

    /**
     * An '@' or "%40" anywhere marks the number as SIP. Null is not SIP.
     */
    public static boolean isSipNumber(String number) {
        boolean retVal = false;
        if (number != null && (number.contains("@") || number.contains("%40"))) {
            retVal = true;
        }
        return retVal;
    }
}
