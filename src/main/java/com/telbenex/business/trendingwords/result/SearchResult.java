package com.telbenex.business.trendingwords.result;

/**
 * The result of a trends request.
 */
public class SearchResult {
}
