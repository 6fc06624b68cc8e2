package com.telbenex.business.trendingwords.manager;

public class TrendingWordsManager {
}
