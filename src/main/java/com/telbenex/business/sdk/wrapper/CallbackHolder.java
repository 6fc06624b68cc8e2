/*
 * Keeps one process-wide listener in a static field, and each setListener call replaces the
 * previous one.
 */
package com.telbenex.business.sdk.wrapper;

import com.telbenex.business.sdk.SdkListener;

public class CallbackHolder {
    private static SdkListener listener;

    public static void setListener(SdkListener listener) {
        CallbackHolder.listener = listener;
    }
}
