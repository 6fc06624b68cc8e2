package com.telbenex.business.trendingwords.result;

/**
 * The result of a suggestion request.
 */
public class SuggestResult extends SearchResult {
}
