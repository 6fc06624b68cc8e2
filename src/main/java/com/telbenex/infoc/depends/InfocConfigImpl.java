package com.telbenex.infoc.depends;

import android.content.Context;

import com.telbenex.infoc.env.InfocConfig;

/**
 * The launcher's report configuration: the report address is the setting "infoc_report_url" of
 * ReportPrefs (empty keeps reports queued on the device).
 */
public class InfocConfigImpl extends InfocConfig {

    public static final String KEY_REPORT_URL = "infoc_report_url";

    @Override
    public String getReportUrl() {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return "";
        }
        return ReportPrefs.getInstance(context).getString(KEY_REPORT_URL, "");
    }
}
