package com.telbenex.keyboard;

import android.content.Context;

import com.telbenex.keyboard.commonutils.KeyboardCommonUtils;

/**
 * Entry point of the keyboard SDK that the launcher starts in its application.
 */
public final class KeyboardSdk {

    private KeyboardSdk() {
    }

    public static void init(Context context) {
        KeyboardCommonUtils.init(context);
    }
}
