/*
 * Samples the CPU time of every running app process and stores the growth since the previous
 * sample as per-package database rows. run reads ticks for each process and compares them with the
 * static snapshot from the last committed run. It inserts the deltas inside one transaction and
 * reports the own package's share to an optional callback. The new snapshot and lastSampleTime
 * replace the old ones only after a commit, and DailyCpuUsage uses lastSampleTime to tell when its
 * cached totals are stale. The first run has no snapshot, so it stores no rows and only sets the
 * baseline.
 */
package com.telbenex.launcher.externals.battery.stats;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;

import com.telbenex.launcher.externals.battery.BatteryContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BatteryRankTask implements Runnable {
    /**
     * Maps process name to the sample from the last committed run; null until a run has committed.
     */
    public static HashMap<String, ProcessSample> processSnapshot;
    private static BatteryRankTask instance;
    public static long lastSampleTime = 0L;
    private RankCallback callback;
    /**
     * Ticks credited during the current run to the package named by
     * ExtraPageLayoutManager.selfPackageName; reset to 0 at the start of each run.
     */
    private long selfCpuTime;

    private static long firstRunTime = 0;

    public interface RankCallback {
        void onCpuRecorded(long cost, long cpuTime);
    }

    private BatteryRankTask() {
    }

    public static BatteryRankTask getInstance() {
        if (instance == null) {
            instance = new BatteryRankTask();
            return instance;
        } else {
            return instance;
        }
    }

    @Override
    public void run() {
        final ExtraPageLayoutManager database = ExtraPageLayoutManager.getInstance(
                BatteryContext.getContext());
        final ActivityManager am = (ActivityManager) BatteryContext.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        final HashMap<String, ProcessSample> processNewSnapshot = new HashMap<String, ProcessSample>();
        final List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        if (procList != null) {
            database.beginTransaction();
            final long time = System.currentTimeMillis();
            boolean committed = false;
            try {
                selfCpuTime = 0;
                for (final ActivityManager.RunningAppProcessInfo info : procList) {
                    collectProcessUsage(database, processNewSnapshot, info, time);
                }
                // Elapsed time is measured from the previous committed sample. On a first run
                // lastSampleTime is 0, but no deltas exist yet, so selfCpuTime stays 0 and the
                // callback is skipped.
                if (callback != null && selfCpuTime != 0 && time - lastSampleTime > 0) {
                    callback.onCpuRecorded(time - lastSampleTime, selfCpuTime);
                }
                checkDailyReset(database);
                CpuTimeReader.reset();
                database.setTransactionSuccessful();
                committed = true;
            } catch (final Exception e) {
            } finally {
                database.endTransaction();
            }
            // On an exception the transaction rolls back and the old snapshot is kept, so the next
            // run diffs against the last stored baseline.
            if (committed) {
                processSnapshot = processNewSnapshot;
                lastSampleTime = System.currentTimeMillis();
            }
        }
    }

    private void collectProcessUsage(ExtraPageLayoutManager database, final HashMap<String, ProcessSample> processSnapshot, final ActivityManager.RunningAppProcessInfo info, final long time) {
        final List<String> listPackages = Arrays.asList(info.pkgList);
        final int pkgs = listPackages.size();
        if (pkgs == 0) {
            return;
        }
        // The process hosting the "android" package is recorded once under that name with its full
        // delta, not split among packages.
        final boolean processIsSpecial = listPackages.contains("android");

        final int pid = info.pid;
        final ProcessSample memSample = new ProcessSample();
        memSample.cpuTicks = CpuTimeReader.readCpuTime(pid);
        memSample.sampleTime = time;
        // Each process goes into the new snapshot even when no delta is stored, so it has a
        // baseline next time.
        processSnapshot.put(info.processName, memSample);
        if (processIsSpecial) {
            if (BatteryRankTask.processSnapshot != null) {
                final BatteryRankDiff diff = memSample.diffFrom(BatteryRankTask.processSnapshot
                        .get(info.processName));
                if (null != diff) {
                    diff.pkgName = "android";
                    diff.sysTime = time;
                    saveRankRecord(database, diff, 1);
                }
            }

        } else if (BatteryRankTask.processSnapshot != null) {
            final BatteryRankDiff diff = memSample.diffFrom(BatteryRankTask.processSnapshot.get(info.processName));

            // a process shared by several packages splits its CPU time among them
            for (final String pkg : listPackages) {
                if (null != diff) {
                    diff.pkgName = pkg;
                    diff.sysTime = time;
                    // The same diff object is reused for every package; saveRankRecord copies its
                    // fields into fresh ContentValues before the next package overwrites them.
                    saveRankRecord(database, diff, pkgs);
                }
            }
        }
    }

    private void saveRankRecord(final ExtraPageLayoutManager database, final BatteryRankDiff stat, final int pkgs) {
        final ContentValues val = new ContentValues();
        val.put("pro_name", stat.pkgName);
        val.put("sys_time", stat.sysTime);
        // Each row gets the delta divided by the package count and rounded: 10 ticks over 3
        // packages gives round(3.33) = 3 per row.
        val.put("cpu_time", Math.round(stat.cpuTime * 1.0f / pkgs));
        database.insert(val);
        if (stat.pkgName.equals(ExtraPageLayoutManager.selfPackageName)) {
            selfCpuTime += (long) Math.round(stat.cpuTime * 1.0f / pkgs);
        }
    }

    private void checkDailyReset(final ExtraPageLayoutManager database) {
        if (firstRunTime == 0) {
            firstRunTime = System.currentTimeMillis();
        } else {
            // Expired rows are purged at most once per 24 hours, counted from the first run; the
            // first call only starts that clock.
            if (System.currentTimeMillis()
                    - firstRunTime > 86400000L) {
                database.deleteExpiredRecords();
                firstRunTime = System.currentTimeMillis();
            }
        }
    }

    public void setCallback(RankCallback callback) {
        this.callback = callback;
    }
}
