/*
 * Holds only the table name for performance summary statistics.
 */
package com.telbenex.leakcanary.report;

/**
 * Desc: (CM_GATHER统计)
 */
public class cm_performance_gather {

    public static final String TAB_NAME = "cm_perf_summary";
}
