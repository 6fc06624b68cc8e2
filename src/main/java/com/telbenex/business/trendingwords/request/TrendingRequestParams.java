package com.telbenex.business.trendingwords.request;

public class TrendingRequestParams {
}
