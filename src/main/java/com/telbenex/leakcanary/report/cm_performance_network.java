/*
 * Holds the table name for HTTP performance reports and exposes report and reset entry points.
 */
package com.telbenex.leakcanary.report;

/**
 * Desc: (CM_HTTP上报)
 */
public class cm_performance_network {

    public static final String TABLE_NAME = "cm_perf_http";

    public void report(String host, String url, String method, byte type, int code, int time, String Ip) {
    }

    public void reset() {

    }
}
