package com.telbenex.business.sdk.search;

import com.telbenex.business.sdk.search.model.TrendingSearchData;
import com.telbenex.business.sdk.wrapper.ReportWrapper;

/**
 * Reports what the user did with a hot word in the search bar: the action code ("100" opened by
 * tapping the word, "101" searched it, "110" shown, "120" opened otherwise), the word's position
 * and the word.
 */
public class SearchReporter {

    public static void report(String action, int index, TrendingSearchData data) {
        ReportWrapper.log(false, "launcher_search_hotword", "action", action,
                "index", String.valueOf(index), "keyword", keywordOf(data));
    }

    public static void report(String action, TrendingSearchData data, boolean immediately) {
        ReportWrapper.log(immediately, "launcher_search_hotword", "action", action,
                "index", "-1", "keyword", keywordOf(data));
    }

    private static String keywordOf(TrendingSearchData data) {
        return data == null || data.getText() == null ? "" : data.getText();
    }
}
