package com.welrovan.dialer.dialpad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welrovan.dialer.R;

/**
 * Inflates the dialpad ahead of time, while the dialer starts, so it opens without delay. The
 * dialpad takes the inflated view once.
 */
public class DialpadPreloader {
    private static View preloaded;

    public static void preload(Context context) {
        if (preloaded == null) {
            preloaded = LayoutInflater.from(context).inflate(R.layout.dialer_dialpad_fragment, null);
        }
    }

    /**
     * The preloaded view if it was inflated with this context, else null.
     */
    static View take(Context context) {
        View view = preloaded;
        preloaded = null;
        return view != null && view.getContext() == context ? view : null;
    }
}
