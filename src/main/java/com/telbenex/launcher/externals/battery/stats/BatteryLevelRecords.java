/*
 * Keeps a time series of battery levels in a private SharedPreferences file, one int entry per
 * sample keyed by its capture time in milliseconds. saveLevel adds a sample, getLevelRecords
 * returns all samples oldest first, and pruneOldRecords removes entries past the age limit.
 * Building and parsing the key are shared, so the three methods stay in step.
 */
package com.telbenex.launcher.externals.battery.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.telbenex.launcher.externals.battery.BatteryContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BatteryLevelRecords {
    private static final String SHARED_PREFS_NAME = "battery_level_record";

    public static void saveLevel(int level) {
        Context context = BatteryContext.getContext();
        SharedPreferences shareprefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor etr = shareprefs.edit();

        long curTime = System.currentTimeMillis();

        // Two saves in the same millisecond produce the same key, so the later level overwrites
        // the earlier one.
        String timeSampleKey = timeKeyOf(curTime);
        etr.putInt(timeSampleKey, level);
        etr.apply();
    }

    public static String timeKeyOf(long time) {
        return "time_" + time;
    }

    public static long parseTimeKey(String timeKey) {
        // Takes the text after the first underscore, so "time_1700" gives 1700. A key with no
        // underscore throws ArrayIndexOutOfBoundsException, and a non-numeric suffix throws
        // NumberFormatException.
        return Long.parseLong(timeKey.split("_")[1]);
    }

    public static List<Pair<String, Integer>> getLevelRecords() {
        Context context = BatteryContext.getContext();
        SharedPreferences shareprefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        Map<String, ?> records = shareprefs.getAll();

        List<Pair<String, Integer>> recordList = new ArrayList<Pair<String, Integer>>();
        for (Map.Entry<String, ?> record : records.entrySet()) {
            // Every value in the file must be an Integer, or the cast throws; the pair keeps the
            // raw key, which the sort below parses.
            recordList.add(new Pair(record.getKey(), (Integer) record.getValue()));
        }

        Collections.sort(recordList, new Comparator<Pair<String, Integer>>() {
            @Override
            public int compare(Pair<String, Integer> st, Pair<String, Integer> nd) {

                return compareByTime(st, nd);
            }

            public int compareByTime(Pair<String, Integer> st, Pair<String, Integer> nd) {
                long stTime = parseTimeKey(st.first);
                long ndTime = parseTimeKey(nd.first);

                // Compares the longs directly, because their difference would not fit an int for
                // far-apart times.
                if (stTime < ndTime) {
                    return -1;
                } else if (ndTime < stTime) {
                    return 1;
                }

                return 0;
            }
        });

        return recordList;
    }

    public static void pruneOldRecords() {
        Context context = BatteryContext.getContext();
        SharedPreferences shareprefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        Map<String, ?> records = shareprefs.getAll();
        SharedPreferences.Editor etr = shareprefs.edit();

        for (Map.Entry<String, ?> record : records.entrySet()) {
            String timeKey = record.getKey();

            // The cutoff is recomputed from the clock for each entry; 12 * 60 * 60 * 1000 * 3 =
            // 129,600,000 ms, which still fits in an int.
            long time = parseTimeKey(timeKey);
            // drop records older than 36 hours
            if (time < System.currentTimeMillis() - 12 * 60 * 60 * 1000 * 3) {
                etr.remove(timeKey);
            }
        }

        // The queued removals take effect only here; apply writes them back asynchronously.
        etr.apply();
    }

}
