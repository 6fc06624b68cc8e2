package com.telbenex.launcher.eyeprotect.prefs;

import java.util.Calendar;

/**
 * Daily time ranges given as "H:M" or "H" texts: start included, end not; a range whose end is
 * before its start runs over midnight.
 */
public class TimeRangeUtils {

    public static boolean isCurrentTimeInRange(String start, String end) {
        Calendar now = Calendar.getInstance();
        return isInRange(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE), start, end);
    }

    static boolean isInRange(int minuteOfDay, String start, String end) {
        int from = toMinutes(start);
        int to = toMinutes(end);
        if (from < 0 || to < 0) {
            return false;
        }
        if (from <= to) {
            return minuteOfDay >= from && minuteOfDay < to;
        }
        return minuteOfDay >= from || minuteOfDay < to;
    }

    /** Minutes after midnight, or -1 when the text is no time. */
    private static int toMinutes(String time) {
        if (time == null) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        try {
            int h = Integer.parseInt(parts[0].trim());
            int m = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            if (h < 0 || h > 24 || m < 0 || m > 59) {
                return -1;
            }
            return h * 60 + m;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
