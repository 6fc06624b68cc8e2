package com.telbenex.business.trendingwords.report.model;

/**
 * The form body of a report request.
 */
public interface ReportBody {

    String buildBody();
}
