/*
 * Checks whether a class name is in a fixed list of two activity names; cm_performance_mem uses it
 * to refuse heap dumps for those classes.
 */
package com.telbenex.leakcanary.report;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CmPerformanceWhiteList {

    private static List<String> g_LeakCanaryWhiteList = null;

    /**
     * The list is built on the first call and reused afterwards, and List.contains matches whole
     * names exactly and case-sensitively.
     */
    private static List<String> getWhiteList() {
        if (g_LeakCanaryWhiteList != null) {
            return g_LeakCanaryWhiteList;
        }
        g_LeakCanaryWhiteList = new ArrayList<String>();
        g_LeakCanaryWhiteList.add("DismissActivity");
        g_LeakCanaryWhiteList.add("FastCoverActivity");
        return g_LeakCanaryWhiteList;
    }

    public static boolean isInWhiteList(String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        List<String> list = getWhiteList();
        if (list.contains(className)) {
            return true;
        }
        return false;
    }
}
