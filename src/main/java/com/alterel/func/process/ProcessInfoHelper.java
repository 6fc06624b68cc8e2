/*
 * Static helpers for device memory figures, summed per-process PSS, package launch intents and
 * permission checks. Memory queries wrap ProcessInfoHelperImpl's direct readings in a
 * PhoneMemoryInfo, and the total is cached in a static field that getPhoneMemoryInfo only ever
 * raises. Per-process memory reaches ActivityManager.getProcessMemoryInfo and
 * Debug.MemoryInfo.getTotalPss through reflection, caching each Method on first use. Failures are
 * printed and become zero, null or a default.
 */
package com.alterel.func.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.global.GlobalAppContext;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ProcessInfoHelper {
    public static class RecentAppInfo {
        String pkgName;
        Intent intent;
        int index;

        public Intent getIntent() {
            return intent;
        }

        public int getIndex() {
            return index;
        }

        public String getPkgName() {
            return pkgName;
        }
    };

    /**
     * Cached total memory in bytes; -1 means unread, and the getters treat any value of 1 or below
     * as uncached.
     */
    private static long sTotalMemByte = -1;
    private static Method sMethodGetProcessMemoryInfo = null;
    private static Method sMethodGetTotalPss = null;
    private static boolean mDebug = false;

    public static long getAvailableMemoryByte() {
            IPhoneMemoryInfo info = getPhoneMemoryInfo();
            return info.getAvailableMemoryByte();
    }

    /**
     * Returns the cache when above 1; otherwise stores the fresh total, even zero or negative.
     */
    public static long getTotalMemoryByte() {
        if (sTotalMemByte > 1) {
            return sTotalMemByte;
        }
        IPhoneMemoryInfo info = getPhoneMemoryInfo();
        sTotalMemByte = info.getTotalMemoryByte();
        return sTotalMemByte;
    }

    public static int getUsedMemoryPercentage() {
        IPhoneMemoryInfo info = getPhoneMemoryInfo();
        return info.getUsedMemoryPercentage();
    }

    /**
     * 获取内存信息
     */
    public static IPhoneMemoryInfo getPhoneMemoryInfo() {
        IPhoneMemoryInfo info = null;
        {
            info = new PhoneMemoryInfo(ProcessInfoHelperImpl.getAvailableMemoryByteDirect(), ProcessInfoHelperImpl.getTotalMemoryByteDirect());
        }

        // Only raises the cache: cached 2,000,000,000 and a reading of 1,900,000,000 leave it
        // unchanged, and 0 is ignored.
        if (sTotalMemByte < info.getTotalMemoryByte() && 0 < info.getTotalMemoryByte()) {
            sTotalMemByte = info.getTotalMemoryByte();

        }

        return info;
    }

    /**
     * Same caching as getTotalMemoryByte but reads only the total, without building an info
     * object.
     */
    public static long getTotalMemoryByteFast() {
        if (sTotalMemByte > 1) {
            return sTotalMemByte;
        }

        sTotalMemByte = ProcessInfoHelperImpl.getTotalMemoryByteDirect();
        return sTotalMemByte;
    }

    /**
     * Sums total PSS (kilobytes) across the pids and converts to bytes: two processes at 10,000 KB
     * give 20,480,000. Returns 0 for a null or empty list.
     */
    public static long getProcessMemory(ActivityManager am, ArrayList<Integer> pids) {
        long memSize = 0;
        if (pids == null || pids.size() == 0)
            return memSize;
        int count = pids.size();
        int[] aryPids = new int[count];
        for (int i = 0; i < count; i++) {
            aryPids[i] = pids.get(i);
        }

        try  {
            Debug.MemoryInfo[] memInfo = getMemoryInfosByPids(am, aryPids);
            if (memInfo != null && memInfo.length > 0) {
                for (int i = 0; i < memInfo.length; i++) {
                    memSize += getTotalPssMemory(memInfo[i]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return memSize * 1024;
    }

    /**
     * Returns PSS in kilobytes, or 0 when the reflective lookup or call fails.
     */
    private static int getTotalPssMemory(Debug.MemoryInfo memInfo) {
        try {
            if (sMethodGetTotalPss == null) {
                Class<?> cls = memInfo.getClass();
                sMethodGetTotalPss = cls.getMethod("getTotalPss");
            }

            return (Integer) sMethodGetTotalPss.invoke(memInfo);
        } catch (Exception evt) {
            evt.printStackTrace();
        }
        return 0;
    }

    private static Debug.MemoryInfo[] getMemoryInfosByPids(ActivityManager am, int[] aryPids) {
        try  {
            if (sMethodGetProcessMemoryInfo == null) {
                Class<?> cls = ActivityManager.class;
                sMethodGetProcessMemoryInfo = cls.getMethod("getProcessMemoryInfo", int[].class);
            }

            // Wrapping in Object[] makes invoke receive the array as its single int[] parameter.
            return (Debug.MemoryInfo[]) sMethodGetProcessMemoryInfo.invoke(am, new Object[]{aryPids});
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null when the package has no launch activity or the lookup throws.
     */
    public static Intent getLaunchIntentForPackage(String packageName) {
        Intent retintent = null;
        PackageManager pm = GlobalAppContext.getInstance().getContext().getPackageManager();
        try {
            retintent = pm.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retintent;
    }

    /**
     * Mode starts at -1, equal to PERMISSION_DENIED, so an exception counts as denied; only
     * PERMISSION_GRANTED yields true.
     */
    public static boolean checkPermission(String permission) {
        if (permission== null)
            return false;
        Context context = GlobalAppContext.getInstance().getContext();
        int mode = -1;
        try {
            mode = context.checkCallingOrSelfPermission(permission);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return (mode != PackageManager.PERMISSION_DENIED);
    }
}
