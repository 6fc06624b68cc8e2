/*
 * Holds one package's CPU tick delta between two samples; BatteryRankTask fills in the package and
 * the sample time.
 */
package com.telbenex.launcher.externals.battery.stats;

public class BatteryRankDiff {
    String pkgName;
    long sysTime;
    public int cpuTime;

    @Override
    public String toString() {
        return "BatteryRankDiffBean [mSysTime=" + sysTime + ", mPkgName=" + pkgName + ", cpuTime="
                + cpuTime + "]";
    }
}
