package com.telbenex.business.trendingwords.report.model;

public interface ReportBody {
}
