package com.telbenex.business.trendingwords.parser;

/**
 * Reads a search request's reply.
 */
public abstract class SearchResultParser extends ResponseParser {
}
