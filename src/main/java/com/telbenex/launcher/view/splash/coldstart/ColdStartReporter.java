package com.telbenex.launcher.view.splash.coldstart;

import android.util.Log;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;

/**
 * <p> <code>ColdStartReporter</code> tracks and reports cold start time. </p>
 */
public class ColdStartReporter {
    /**
     * Start time.
     */
    private long startTime;

    /**
     * in Time.
     */
    private long inTime;

    /**
     * Out Time.
     */
    private long outTime;

    /**
     * Set start timestamp.
     *
     * @param startNanoTime start timestamp, in nano second
     */
    public void setStartTime(long startNanoTime) {
        // Kept in whole milliseconds; integer division truncates, e.g. 2,500,000 ns becomes 2 ms.
        // setOutTime does the same.
        startTime = startNanoTime / 1000000;
    }

    /**
     * Set out time.
     *
     * @param outNanoTime input time to set, in nano second
     */
    public void setOutTime(long outNanoTime) {
        outTime = outNanoTime / 1000000;
    }

    /**
     * <p> Report when any of the times is set. </p>
     */
    public void report() {
        // Nothing is sent unless at least one time is positive; once any one is set, all three are
        // reported, unset ones as 0.
        if (startTime <= 0 && inTime <= 0 && outTime <= 0) {
            Log.d("cold_start_waiting", "report: starttime=0 intime=0 outtime= 0");
            return;
        }
        Log.d("cold_start_waiting", "report: starttime=" + startTime + " intime=" + inTime + " outtime=" + outTime);
        UserBehaviorIpcManager.getInstance().report(false,
                "launcher_cold_start_waiting",
                "starttime", String.valueOf(startTime),
                "intime", String.valueOf(inTime),
                "outtime", String.valueOf(outTime),
                "way", "0");
    }
}
