package com.telbenex.business.trendingwords.report.model;

public class ReportItem {
}
