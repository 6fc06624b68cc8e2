package com.welrovan.dialer.util;

import android.os.Trace;

/**
 * Marks sections in the system trace; sections nest and each end closes the latest begin.
 */
public class PerfTrace {

    public static void begin(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void end() {
        Trace.endSection();
    }

    public static void beginSection(String sectionName) {
        begin(sectionName);
    }

    public static void endSection() {
        end();
    }
}
