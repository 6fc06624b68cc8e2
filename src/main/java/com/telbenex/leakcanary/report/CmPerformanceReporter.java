/*
 * Defines codes for component kinds, network directions and time kinds, and exposes CPU and
 * network reporting entry points. cpuReport only queues a check on the background thread and sends
 * nothing; the other methods return fixed values or do nothing.
 */
package com.telbenex.leakcanary.report;

import com.telbenex.leakcanary.leakanalyzer.BackgroundThread;

public class CmPerformanceReporter {

	public static final  byte CLASSTYPE_ACTIVITY = 1;
	public static final byte CLASSTYPE_SERVICE = 2;
	public static final byte CLASSTYPE_RECEIVER = 3;
	public static final byte TYPE_UPGPRS = 1;
	public static final byte TYPE_UPWIFI = 2;
	public static final byte TYPE_DOWNGPRS = 3;
	public static final byte TYPE_DOWNWIFI = 4;
	public static final int TIME_TYPE_CPU = 1;
	public static final int  TIME_TYPE_REAL= 2;
	
	public static void cpuReport(final String project, final String threadName, final String cls,
			final byte classType, final int realTime, final int cpuTime) {
        // The arguments are final so the posted Runnable can capture them, and the call returns
        // before the check runs.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
            	// reporting is disabled; the check has no effect
            	if (realTime <= 500 && cpuTime <= 500 && classType != CLASSTYPE_RECEIVER
            			&& classType == 4 && realTime <= 20) {
            		int time = cpuTime;
            	}
            }
        });
	}

	/**
	 * Returns an empty string on every call.
	 */
	public static String getProcessName() {
		return "";
	}

	static byte getRealType(int realTime) {
		return 0;
	}
	
	public static void networkReport(final String project, final String cls,
	        final String networkType, final int size, final int timeTaken, final int code) {

	}
}
