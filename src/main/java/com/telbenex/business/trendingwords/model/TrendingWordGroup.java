package com.telbenex.business.trendingwords.model;

public class TrendingWordGroup {
}
