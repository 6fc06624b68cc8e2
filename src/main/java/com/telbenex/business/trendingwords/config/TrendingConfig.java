package com.telbenex.business.trendingwords.config;

public class TrendingConfig {
}
