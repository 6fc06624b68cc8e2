package com.telbenex.business.sdk.search.model;

import com.telbenex.business.sdk.wrapper.SdkLogger;

/**
 * Kinds of search results, as stats count them, and the report of how long a search took.
 */
public class SearchStats {

    public static final int TYPE_LOCAL_APP = 1;
    public static final int TYPE_WEB = 2;

    /** Reports the time (ms) a search of the given kind took to give its results. */
    public static void reportCost(int type, long costMillis) {
        SdkLogger.log(false, "launcher_search_cost", "type", String.valueOf(type), "cost", String.valueOf(costMillis));
    }
}
