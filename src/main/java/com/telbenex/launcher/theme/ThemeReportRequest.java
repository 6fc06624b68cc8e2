/*
 * Subclass of ReportRequest that fixes the theme report endpoint and passes the body and both
 * listeners unchanged to the parent constructor.
 */
package com.telbenex.launcher.theme;

import com.android.volley.Response;
import com.telbenex.business.trendingwords.report.model.ReportBody;
import com.telbenex.business.trendingwords.report.request.ReportRequest;

public class ThemeReportRequest extends ReportRequest {

    public ThemeReportRequest(ReportBody body, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super("http://api.example/ThemeApi/report", body, listener, errorListener);
    }

}
