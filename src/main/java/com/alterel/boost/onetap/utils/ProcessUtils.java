/*
 * Wraps ActivityManager to kill a package's background processes, reads total device memory once
 * and caches it in a static field, and turns freed bytes into a drop in the memory-usage
 * percentage.
 */
package com.alterel.boost.onetap.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessUtils {
    private static long mTotalMemSize;

    public static ActivityManager getActMgr() {
        return (ActivityManager) OnetapCommons.getGlobalContext().getSystemService(
            Context.ACTIVITY_SERVICE);
    }

    public static void killProcess(String pkgname) {
        if (TextUtils.isEmpty(pkgname)) {
            return;
        }

        ActivityManager am = getActMgr();
        if (am == null) {
            return;
        }

        try {
            // Needs the KILL_BACKGROUND_PROCESSES permission; a SecurityException or any other
            // throwable is printed and ignored.
            am.killBackgroundProcesses(pkgname);

        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public static long getTotalMemByte() {
        // 0 means not yet known, so a failed read is retried on the next call.
        if (mTotalMemSize > 0) {
            return mTotalMemSize;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager activityManager = getActMgr();
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);

            mTotalMemSize = memInfo.totalMem;

        } else {
            FileReader fileReader = null;
            BufferedReader reader = null;

            try {
                String str = "/proc/meminfo";
                fileReader = new FileReader(str);
                reader = new BufferedReader(fileReader, 8192);
                // The first line of /proc/meminfo is MemTotal in kB, e.g. "MemTotal: 2048000 kB"
                // gives 2048000 × 1024 bytes.
                str = reader.readLine();
                String[] fields = str.split("\\s+");
                long initial_memory = Integer.valueOf(fields[1]).intValue();
                reader.close();

                mTotalMemSize = initial_memory * 1024;

            } catch (IOException e) {
            }
        }

        return mTotalMemSize;
    }

    /**
     * 获取加速后当前内存百分比
     * @param initialPercent    加速前的内存百分比
     * @param usedSize          加速回收内存
     * @return
     */
    public static int getCurrPercent(int initialPercent, long usedSize) {
        long totalSize = getTotalMemByte();
        if (totalSize <= 0) {
            return 0;
        }

        // Example: total 4294967296 bytes, usedSize 429496730, initialPercent 70 gives 70 − 10 =
        // 60; integer division drops any fraction of a percent.
        return initialPercent - (int) ((usedSize * 100) / totalSize);
    }
}
