/*
 * Reports whether the screen is interactive, using PowerManager.isScreenOn below KITKAT_WATCH and
 * isInteractive from then on; a null context or missing service gives false.
 */
package com.telbenex.launcher.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public class PowerUtils {
    public static boolean isScreenInteractive(Context context) {
        if(context == null) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if(pm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            return pm.isScreenOn();
        } else {
            return pm.isInteractive();
        }
    }
}
