package com.telbenex.business.trendingwords.loader;

public class TrendingLoader {
}
