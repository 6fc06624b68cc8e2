/*
 * Maps a phone label type to display text. Custom and assistant types show the caller's label, and
 * every other type shows a string resource. isPhoneNumber checks text against the platform phone
 * pattern.
 */
package com.welrovan.dialer.util;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Patterns;

import com.welrovan.dialer.R;

public class PhoneLabelUtils {

    public static CharSequence getLabelText(Integer labelType, final CharSequence label, int labelId,Context context) {
        // Uses the caller's label text, or an empty string when it is null.
        if (isDefaultLabelType(labelType)) {
            return label == null ? "" : label;
        }
        // labelId 2 selects the alternate resource; any other value selects the default, which is
        // always call_custom.
        int resId = labelId == 2 ? getAlternateLabelResource(labelType)
                : getDefaultLabelResource(labelType);
        return context.getResources().getText(resId);
    }

    public static int getAlternateLabelResource(Integer labelType) {
        return 0;
    }

    public static int getDefaultLabelResource(Integer labelType) {
        return R.string.call_custom;
    }

    public static boolean isDefaultLabelType(final Integer labelType) {
        // labelType is unboxed here, so a null Integer throws NullPointerException.
        return labelType == Phone.TYPE_CUSTOM
                || labelType == Phone.TYPE_ASSISTANT;
    }


     /**
     * Checks if the {@code CharSequence} is a phone number.
     *
     * @param number the {@code CharSequence} to check.
     * @return {@code true} if this is a phone {@code CharSequence}.
     */
    public static boolean isPhoneNumber(CharSequence number) {
        if (number == null) {
            return false;
        } else {
            // The whole string must match Patterns.PHONE, so a number with surrounding words
            // fails.
            return Patterns.PHONE.matcher(number.toString()).matches();
        }
    }
}
