package com.telbenex.business.trendingwords.record;

public class TrendingRecords {
}
