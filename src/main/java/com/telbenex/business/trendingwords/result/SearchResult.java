package com.telbenex.business.trendingwords.result;

public class SearchResult {
}
