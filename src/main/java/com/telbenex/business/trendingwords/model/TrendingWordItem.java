package com.telbenex.business.trendingwords.model;

public class TrendingWordItem {
}
