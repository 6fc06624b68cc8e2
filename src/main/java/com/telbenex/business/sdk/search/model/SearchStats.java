package com.telbenex.business.sdk.search.model;

/**
 * Kinds of search results, as stats count them.
 */
public class SearchStats {

    public static final int TYPE_LOCAL_APP = 1;
    public static final int TYPE_WEB = 2;
}
