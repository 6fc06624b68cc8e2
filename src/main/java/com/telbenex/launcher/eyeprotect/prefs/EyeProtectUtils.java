package com.telbenex.launcher.eyeprotect.prefs;

import java.util.Calendar;

/**
 * Times as the reports write them: hour and minute, not zero-padded ("9:5"), as the eye-protection
 * switch reports do.
 */
public class EyeProtectUtils {
    public static String formatTime(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
    }
}
