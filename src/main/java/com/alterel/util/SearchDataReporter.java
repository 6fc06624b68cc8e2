package com.alterel.util;

/**
 * A market report of the search page: the search's own public data.
 */
public class SearchDataReporter extends BuinessDataReporter {

    @Override
    protected String getPublicParams() {
        return mData.toSearchReportString();
    }
}
