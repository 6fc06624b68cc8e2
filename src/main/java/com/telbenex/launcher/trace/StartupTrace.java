/*
 * Wraps android.os.Trace to mark named sections of the launcher's startup and of runnables, plus a
 * few sections whose labels carry device facts, so they show up in a system trace. Every public
 * method first checks isTracingEnabled, and because that returns false, each of them returns at
 * once and no section is ever opened. When enabled, each begin call must be paired with endSection
 * on the same thread, since Trace sections nest.
 */
package com.telbenex.launcher.trace;

import android.os.Debug;
import android.os.Trace;

import com.cmcm.launcher.utils.ScreenUtils;
import com.telbenex.infoc.DeviceInfo;
import com.telbenex.infoc.env.InfocConfig;
import com.telbenex.infoc.depends.InfocEnvironment;
import com.telbenex.launcher.LaunchTimer;

/**
 * Trace helper for the launcher's cold start time consumption.
 */
public class StartupTrace {
    private static int sectionCount = 0;
    public static int level = 1;
    public static final int tracingFlag = ScreenUtils.getDisplayFlag();
    public static boolean allocTracking = false;

    //CHECKSTYLE:OFF
    private static String buildSectionName(Object obj, String method, String msg) {
        // Builds msg.SimpleClassName.method, so msg CML.Startup, a Launcher receiver and method
        // onCreate give CML.Startup.Launcher.onCreate. When level is 1 and allocTracking is on, it
        // appends :[n]:count, where n is a running section number starting at 1 and count is the
        // thread's allocation counter. The counter is then reset, so the next name shows only
        // allocations made since this one.
        StringBuilder sb = new StringBuilder(64);
        sb.append(msg);
        sb.append(".");
        sb.append(obj.getClass().getSimpleName());
        sb.append(".");
        sb.append(method);

        if ((level == 1) && allocTracking) {
            sb.append(":[");
            sb.append(++sectionCount);
            sb.append("]:");
            sb.append(Debug.getThreadAllocCount());
            Debug.resetThreadAllocCount();
        }

        return sb.toString();
    }

    public static void beginStartupSection(Object receiver, String section) {
        if (!isTracingEnabled()) {
            return;
        }
        Trace.beginSection(buildSectionName(receiver, section, "CML.Startup"));
    }

    public static void beginRunnableSection(Object receiver, String section) {
        if (!isTracingEnabled()) {
            return;
        }
        Trace.beginSection(buildSectionName(receiver, section, "CML.Runnable"));
    }

    public static void endSection() {
        if (!isTracingEnabled()) {
            return;
        }
        Trace.endSection();
    }

    public static void enableTracing() {
        if (!isTracingEnabled()) {
            return;
        }
        Trace.setAppTracingAllowed(true);
        Trace.setTracingEnabled(true, 0);
    }

    public static void traceEnvironment() {
        if (!isTracingEnabled()) {
            return;
        }
        StringBuilder sb = new StringBuilder(64);

        InfocConfig.setEnvironment(new InfocEnvironment());

        final String androidID = InfocConfig.getEnvironment().getOsVersion();
        sb.append("CML.Environment");
        sb.append(".");
        sb.append("androidid:");
        sb.append(androidID);
        Trace.beginSection(sb.toString());

        // Brand, model and memory use are each read inside the section just opened, so those reads
        // are timed by it, while their results label the next section.
        final String brand = DeviceInfo.getBrand();
        final String model = DeviceInfo.getModel();
        Trace.endSection();

        sb.setLength(0);
        sb.append("CML.Environment");
        sb.append(".");
        sb.append("Machine model:");
        sb.append(brand);
        sb.append(model);
        Trace.beginSection(sb.toString());

        long memuse = LaunchTimer.getMemoryUse();
        Trace.endSection();

        sb.setLength(0);
        sb.append("CML.Environment");
        sb.append(".");
        sb.append("memuse:");
        sb.append(memuse);
        Trace.beginSection(sb.toString());

        try {
            // Keeps the memory-use section open for at least about a millisecond before it is
            // closed.
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Trace.endSection();

        sb.setLength(0);
    }

    // Tracing is switched off in this build.
    private static boolean isTracingEnabled() {
        return false;
    }
    //CHECKSTYLE:ON
}
