package com.telbenex.business.trendingwords.report.request;

public class ReportQueue {
}
