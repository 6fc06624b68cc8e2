/*
 * Exposes the context stored by the battery feature singleton's initialize call.
 */
package com.telbenex.launcher.externals.battery;

import android.content.Context;

public class BatteryContext {
    public static Context getContext() {
        return BatterySavingExternal.getInstance().getContext();
    }
}
