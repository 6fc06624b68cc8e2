/*
 * Names a configuration section and keys for CPU-time and network-traffic thresholds, and offers
 * one getter per threshold. Every getter returns the fixed value 1 without reading any
 * configuration.
 */
package com.telbenex.leakcanary.report;

public class CmPerformanceConfigGetter
{
    /**
     * common_performance_section
     */
    public static final String COMMON_PERFORMANCE_SECTION = "common_performance_section";
    // cpu
    public static final String KEY_CPU_CPU_TIME_THRESHOLD = "performance_cpu_cputime_threshold";
    public static final String KEY_CPU_REAL_TIME_THRESHOLD = "performance_cpu_realtime_threshold";
    // network
    public static final String KEY_GPRSUP_DATA_THRESHOLD = "performance_gprs_up_data_threshold";
    /**
     * Key strings must be kept exactly as written, since any change produces a different key.
     */
    public static final String KEY_GPRSDOWN_DATA_THRESHOLD = "performance_gprs_dwon_data_threshold";
    public static final String KEY_WIFIUP_DATA_THRESHOLD = "performance_wifi_up_data_threshold";
    public static final String KEY_WIFIDOWN_DATA_THRESHOLD = "performance_wifi_dwon_data_threshold";

    /**
     * No getter uses its matching key or the section, so changing a threshold means editing these
     * return values.
     */
    public static int getCpuTimeThreshold() {
    	return 1;
    }
    
    public static int getCpuRealTimeThreshold() {
    	return 1;
    }
    
    public static int getGprsUpNetworkDataThreshold() {

    	return 1;
    }
    
    public static int getGprsDownNetworkDataThreshold() {
    	return 1;
    }
    
    public static int getWifiUpNetworkDataThreshold() {
    	return 1;
    }
    
    public static int getWifiDownNetworkDataThreshold() {
    	return 1;
    }
}
