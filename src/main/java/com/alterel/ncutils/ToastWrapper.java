/*
 * Makes Toasts from the passed context's application context; a null context throws
 * NullPointerException.
 */
package com.alterel.ncutils;

import android.content.Context;
import android.widget.Toast;

public class ToastWrapper {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
