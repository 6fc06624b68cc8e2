/*
 * Static helpers that wrap one report item, or a list of them, in a ThemeReportParams body tagged
 * with the given type as the upload pack. They then queue a ThemeReportRequest on the shared
 * ReportQueue. Both send nothing when CommonUtils.isEuropeUnionFlow is true for the app context.
 */
package com.telbenex.launcher.theme;

import com.alterel.util.CommonUtils;
import com.telbenex.business.trendingwords.report.model.ReportItem;
import com.telbenex.business.trendingwords.report.request.ReportQueue;
import com.telbenex.launcher.LauncherApplication;

import java.util.List;

public class ThemeReportSender {

    public static void reportItem(String type, ReportItem item) {
        boolean isEuropeanUnionFlow = CommonUtils
                .isEuropeUnionFlow(LauncherApplication.getAppContext());
        if (isEuropeanUnionFlow) {
            return;
        }

        ThemeReportParams body = new ThemeReportParams();
        body.setUploadPack(type);
        body.addItem(item);

        // Passing null listeners means no success or error callback is registered for the
        // response.
        ThemeReportRequest request = new ThemeReportRequest(body, null, null);
        ReportQueue queue = ReportQueue.getInstance();
        queue.add(request);
    }

    public static void reportItems(String type, List<ReportItem> items) {
        boolean isEuropeanUnionFlow = CommonUtils
                .isEuropeUnionFlow(LauncherApplication.getAppContext());
        if (isEuropeanUnionFlow) {
            return;
        }
        ThemeReportParams body = new ThemeReportParams();
        body.setUploadPack(type);
        body.addItems(items);
        ThemeReportRequest request = new ThemeReportRequest(body, null, null);
        ReportQueue queue = ReportQueue.getInstance();
        queue.add(request);
    }

}
