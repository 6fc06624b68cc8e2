package com.telbenex.business.trendingwords.parser;

public class SearchResultParser {
}
