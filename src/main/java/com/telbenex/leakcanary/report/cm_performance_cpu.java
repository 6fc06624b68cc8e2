/*
 * Holds only the table name used for CPU performance reports.
 */
package com.telbenex.leakcanary.report;

/**
 * Desc: (CM_CPU上报)
 */
public class cm_performance_cpu {

    public static final String TABLE_NAME = "cm_perf_cpu";
}
