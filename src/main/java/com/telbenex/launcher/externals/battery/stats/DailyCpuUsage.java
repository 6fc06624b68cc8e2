/*
 * Sums each package's recorded CPU time over the last 24 hours from the rows BatteryRankTask
 * stores. Caches the totals until a newer sample is committed.
 */
package com.telbenex.launcher.externals.battery.stats;

import android.database.Cursor;

import com.telbenex.launcher.externals.battery.BatteryContext;

import java.util.HashMap;

public class DailyCpuUsage {
    private static long cacheTimestamp = 0L;
    private static HashMap<String, Long> cache = null;

    public static synchronized HashMap<String, Long> loadCpuTimes() {
        // reuse the cached sums until a new sample has been taken
        if (cacheTimestamp != BatteryRankTask.lastSampleTime || 0 == BatteryRankTask.lastSampleTime || 0 == cacheTimestamp || cache == null) {
            // The cache is rebuilt whenever the sample time has changed or either time is still 0,
            // so before any sample it is rebuilt on every call.
            cacheTimestamp = BatteryRankTask.lastSampleTime;
            HashMap<String, Long> usageByPkg = new HashMap<>();
            long dayAgo = System.currentTimeMillis() - 86400000L;
            ExtraPageLayoutManager db = ExtraPageLayoutManager.getInstance(
                    BatteryContext.getContext());
            Cursor cur = db.queryProcessStats();
            if (cur != null) {
                try {
                    for (; cur.moveToNext(); ) {
                        String pkgName = cur.getString(cur.getColumnIndex("pro_name"));
                        long sysTime = cur.getLong(cur.getColumnIndex("sys_time"));
                        long usage = cur.getInt(cur.getColumnIndex("cpu_time"));
                        // Rows older than 24 hours are skipped here rather than filtered out in
                        // the query.
                        if (sysTime >= dayAgo) {
                            if (!usageByPkg.containsKey(pkgName)) {
                                usageByPkg.put(pkgName, usage);
                            } else {
                                usageByPkg.put(pkgName, usageByPkg.get(pkgName)+ usage);
                            }
                        }
                    }
                } catch (Exception e) {
                } finally {
                    try {
                        cur.close();
                    } catch (Exception e) {
                    }
                }
            }
            // If reading stops on an exception, the partial sums are kept; a null cursor leaves an
            // empty map. The cached map itself is returned, not a copy.
            cache = usageByPkg;
        }
        return cache;
    }
}
