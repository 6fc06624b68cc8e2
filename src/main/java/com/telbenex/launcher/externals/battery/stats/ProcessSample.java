/*
 * Holds one process's cumulative CPU tick count and the time it was read.
 */
package com.telbenex.launcher.externals.battery.stats;

public class ProcessSample {
    long sampleTime;
    long cpuTicks;

    public BatteryRankDiff diffFrom(final ProcessSample old) {
        if (null != old) {
            final BatteryRankDiff diff = new BatteryRankDiff();
            // A count that went down gives 0 rather than a negative delta.
            diff.cpuTime = (int) (cpuTicks - old.cpuTicks > 0 ? cpuTicks - old.cpuTicks : 0);
            return diff;
        }
        return null;
    }
}
