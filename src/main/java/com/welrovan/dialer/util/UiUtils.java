/*
 * Starts activities with fallbacks, and offers text, device-property and keyboard helpers.
 * startActivityOrToast sends a call intent from an Activity through CallLogUris.placeCall, first
 * adding the last recorded touch point to the outgoing-call extras. Every other intent goes to
 * startActivity, and a missing target shows a toast instead of crashing. joinWithDelimiter
 * bidi-wraps each item and the whole result so that mixed-direction labels keep their order. The
 * keyboard helpers call InputMethodManager only when the service is present.
 */
package com.welrovan.dialer.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemProperties;
import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.welrovan.dialer.R;
import com.welrovan.dialer.interactions.TouchTracker;

import java.util.Iterator;

public class UiUtils {

    /**
     * Same as startActivityOrToast, using the generic activity_not_available message.
     */
    public static void startActivitySafely(Context mContext, Intent data) {
        startActivityOrToast(mContext, data, R.string.activity_not_available);
    }

    public static void startActivityOrToast(Context context, Intent intentToStart, int toastMessage) {
        try {
            // Only ACTION_CALL started from an Activity takes the placeCall path. A call intent
            // from any other context is started directly.
            if (Intent.ACTION_CALL.equals(intentToStart.getAction())
                    && (context instanceof Activity)) {
                Point touchPoint = TouchTracker.getInstance().getTouchPoint();
                // Pass the last touch point along with the call, if one was recorded.
                if (touchPoint.x != 0 || touchPoint.y != 0) {
                    Bundle extras;
                    // Reuses the bundle from createCallIntent so the initiation type it holds is
                    // kept. The touch point is added under "touchPoint" and the bundle is stored
                    // again.
                    if (intentToStart
                            .hasExtra("android.telecom.extra.OUTGOING_CALL_EXTRAS")) {
                        extras = (Bundle) intentToStart.getParcelableExtra(
                                "android.telecom.extra.OUTGOING_CALL_EXTRAS");
                    } else {
                        extras = new Bundle();
                    }

                    extras.putParcelable("touchPoint", touchPoint);
                    intentToStart.putExtra("android.telecom.extra.OUTGOING_CALL_EXTRAS",
                            extras);
                }
                // When placeCall returns false, a permission message is shown. Only
                // ActivityNotFoundException is caught below, so other exceptions reach the caller.
                if (!CallLogUris.placeCall((Activity) context, intentToStart)) {
                    Toast.makeText(context,
                            R.string.permission_place_call, Toast.LENGTH_SHORT).show();
                }
            } else {
                context.startActivity(intentToStart);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Joins a list of {@link CharSequence} into a single {@link CharSequence} separated by localized delimiters such as ", ".
     *
     * @param resources Resources to use for localized joining.
     * @param list List of CharSequences to join.
     * @return Joined CharSequences.
     */
    public static CharSequence joinWithDelimiter(Resources resources, Iterable<CharSequence> list) {
        final StringBuilder buffer = new StringBuilder();
        final BidiFormatter bidiFormatter = BidiFormatter.getInstance();
        final String delimiter = resources.getString(R.string.list_delimeter);

        Iterator<CharSequence> listIterator = list.iterator();
        boolean first = true;
        // The delimiter goes before every item except the first. One item gets no delimiter, and
        // an empty list gives an empty wrapped string.
        while (listIterator.hasNext()) {
            if (first) {
                first = false;
            } else {
                buffer.append(delimiter);
            }

            // Each item is wrapped with first-strong direction detection that defaults to
            // left-to-right, so one item's script does not reorder its neighbours. The final wrap
            // uses the formatter's own default direction.
            String nextLabel = bidiFormatter.unicodeWrap(listIterator.next().toString(), TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR);
            buffer.append(nextLabel);
        }
        return bidiFormatter.unicodeWrap(buffer.toString());
    }

    /**
     * Returns true if the device is configured as a low-RAM device.
     */
    public static boolean isLowRamDevice() {
        // Defaults to "false" when the property is unset. Only the exact text "true" counts.
        return "true".equals(SystemProperties.get("ro.config.low_ram", "false"));
    }

    /**
     * Replaces every decimal digit character in the given string with the
     * corresponding ASCII digit; other characters are kept unchanged.
     */
    public static String normalizeDigits(String numericText) {
        // Character.digit with radix 10 accepts decimal digits from any script, so Arabic-Indic
        // '٣' becomes '3'. Letters and symbols are copied unchanged, and a null string throws.
        StringBuilder retNumber = new StringBuilder(numericText.length());
        final char[] chars = numericText.toCharArray();
        for (char c : chars) {
            final int radix = 10; // decimal
            final int digit = Character.digit(c, radix);
            if (digit != -1) {
                retNumber.append(digit);
            } else {
                retNumber.append(c);
            }
        }
        return retNumber.toString();
    }

    /**
     * Safe method to call InputMethodManager.toggleSoftInput
     *
     * @param context The context.
     */
    public static void toggleKeyboard(Context context) {
        if (context == null) {
            return;
        }

        final InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The first flag applies when the keyboard is shown and the second when it is hidden.
        if (inputMethodManager != null)
            inputMethodManager.toggleSoftInput(
                    InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Show soft keyboard
     *
     * @param view The view
     */
    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Hide soft keyboard
     *
     * @param view The view
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding uses the view's window token, so it only acts on a view attached to a window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
