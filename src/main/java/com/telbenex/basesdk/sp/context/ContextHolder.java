/*
 * Keeps the application context for the preference stores and passes the main launcher process
 * name on to SPRuntimeCheck.
 */
package com.telbenex.basesdk.sp.context;

import android.content.Context;

import com.alterel.check.SPRuntimeCheck;

public class ContextHolder {
    private static Context appContext;

    public static void init(Context context, String mainLauncherProcessName) {
        // A null context keeps any earlier stored value, but SPRuntimeCheck.Init still runs.
        if (context != null) {
            appContext = context.getApplicationContext();
        }

        SPRuntimeCheck.Init(mainLauncherProcessName);
    }

    public static Context getContext() {
        return appContext;
    }
}
