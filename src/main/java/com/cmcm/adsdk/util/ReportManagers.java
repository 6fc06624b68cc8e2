/*
 * Collects the fields of one adapter report through setters and logs them with setAdapterReport; a
 * text field that is not set is sent as an empty string, and the times default to 0.
 */
package com.cmcm.adsdk.util;

import android.content.Context;

import com.telbenex.business.sdk.wrapper.ReportWrapper;

/**
 * Builds the report of one adapter request (action 1 = load started, 2 = result) and sends it
 * to the "cm_ad_adapter" table.
 */
public class ReportManagers {

    private final String adKeyType;
    private final Context context;
    private String action = "";
    private String errorCode = "";
    private String result = "";
    private long startTime;
    private long endTime;

    public ReportManagers(String adKeyType, Context context) {
        this.adKeyType = adKeyType;
        this.context = context;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setAdapterReport() {
        // Elapsed time, clamped to 0 when the end is not after the start: start 1000 and end 1450
        // give 450, and an unset end gives 0.
        long cost = endTime > startTime ? endTime - startTime : 0;
        ReportWrapper.log(false, "cm_ad_adapter", "adtype", adKeyType,
                "action", action, "result", String.valueOf(result), "errorcode", String.valueOf(errorCode),
                "time", String.valueOf(cost));
    }
}
