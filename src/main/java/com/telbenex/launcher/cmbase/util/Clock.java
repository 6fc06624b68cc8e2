/*
 * Returns milliseconds since boot, counting deep sleep, from SystemClock; changes to the wall
 * clock do not affect it.
 */
package com.telbenex.launcher.cmbase.util;

import android.os.SystemClock;

public class Clock {
    public static long now() {
        return SystemClock.elapsedRealtime();
    }
}
