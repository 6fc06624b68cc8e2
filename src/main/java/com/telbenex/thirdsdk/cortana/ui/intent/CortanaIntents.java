/*
 * Builds intents that open CortanaListeningActivity with a boolean extra marking calendar mode or
 * listening, and reads those flags back. The readers return false for a null intent or a missing
 * extra, so callers can pass any intent unchecked.
 */
package com.telbenex.thirdsdk.cortana.ui.intent;

import android.content.Context;
import android.content.Intent;

import com.telbenex.thirdsdk.cortana.ui.CortanaListeningActivity;

public class CortanaIntents {
    public static Intent createCalendarIntent(Context context) {
        Intent i = new Intent(context, CortanaListeningActivity.class);
        i.putExtra("key_calendar_domain", true);
        return i;

    }

    /**
     * The isInterval argument is stored under the same key isListening reads, so isListening
     * returns exactly this value.
     */
    public static Intent createListenIntent(Context context, boolean isInterval) {
        Intent i = new Intent(context, CortanaListeningActivity.class);
        i.putExtra("key_listen", isInterval);
        return i;
    }

    public static boolean isListening(Intent i) {
        if (i == null) {
            return false;
        }
        return i.getBooleanExtra("key_listen", false);
    }

    public static boolean isCalendarDomain(Intent i) {
        if (i == null) {
            return false;
        }
        return i.getBooleanExtra("key_calendar_domain", false);
    }
}
