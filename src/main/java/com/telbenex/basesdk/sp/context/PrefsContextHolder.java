package com.telbenex.basesdk.sp.context;

import android.content.Context;

/**
 * Start-up entry of the preference stores: keeps the context and tells SPRuntimeCheck which
 * process this is (see {@link ContextHolder#init}).
 */
public class PrefsContextHolder {
    private PrefsContextHolder() {
    }

    public static void init(Context context, String processName) {
        ContextHolder.init(context, processName);
    }
}
