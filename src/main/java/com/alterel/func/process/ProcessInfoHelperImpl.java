/*
 * Queries ActivityManager for a fresh MemoryInfo on each call, so available and total come from
 * two separate reads and may belong to slightly different moments. If the lookup throws, the trace
 * is printed and the unfilled MemoryInfo is returned, so both getters then give 0.
 */
package com.alterel.func.process;

import android.app.ActivityManager;
import android.content.Context;

import com.global.GlobalAppContext;

/**
 * Reads the memory figures from ActivityManager each time it is asked.
 */
class ProcessInfoHelperImpl {

    private static ActivityManager.MemoryInfo readMemoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        try {
            ActivityManager am = (ActivityManager) GlobalAppContext.getInstance().getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    static long getAvailableMemoryByteDirect() {
        return readMemoryInfo().availMem;
    }

    static long getTotalMemoryByteDirect() {
        return readMemoryInfo().totalMem;
    }
}
