/*
 * Builds once, in a static initializer, a shared list of ten duration choices from 30 minutes to 5
 * hours in 30-minute steps. Each pairs a short label with the minutes it names, e.g. "1.5hr" with
 * 60 + 30 = 90.
 */
package com.telbenex.thirdsdk.cortana.settings;

import java.util.ArrayList;
import java.util.List;

import com.telbenex.thirdsdk.cortana.model.DateTimePair;

public class DurationOptions {
    private static List<DateTimePair> durations = new ArrayList<>();

    static {
        DateTimePair dur30min = new DateTimePair("30min", 30);
        DateTimePair dur1hr = new DateTimePair("1hr", 60);
        DateTimePair dur1hr30min = new DateTimePair("1.5hr", 60 + 30);
        DateTimePair dur2hr = new DateTimePair("2hr", 120);
        DateTimePair dur2hr30min = new DateTimePair("2.5hr", 120 + 30);
        DateTimePair dur3hr = new DateTimePair("3hr", 180);
        DateTimePair dur3hr30min = new DateTimePair("3.5hr", 180 + 30);
        DateTimePair dur4hr = new DateTimePair("4hr", 240);
        DateTimePair dur4hr30min = new DateTimePair("4.5hr", 240 + 30);
        DateTimePair dur5hr = new DateTimePair("5hr", 300);
        // Added in ascending order, so index 0 is 30 minutes and index 9 is 5 hours.
        durations.add(dur30min);
        durations.add(dur1hr);
        durations.add(dur1hr30min);
        durations.add(dur2hr);
        durations.add(dur2hr30min);
        durations.add(dur3hr);
        durations.add(dur3hr30min);
        durations.add(dur4hr);
        durations.add(dur4hr30min);
        durations.add(dur5hr);
    }

    /**
     * Returns the shared list itself, so any change a caller makes is seen by every later caller.
     */
    public static List<DateTimePair> getDurations() {
        return durations;
    }
}
