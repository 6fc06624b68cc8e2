package com.telbenex.business.trendingwords.parser;

/**
 * Reads a request's reply text into its result.
 */
public abstract class ResponseParser {
}
