/*
 * Logs two trending events through ReportWrapper: one per tap, with position and word, and one per
 * display, with the count and the words joined by '|'.
 */
package com.telbenex.business.sdk.search;

import com.telbenex.business.sdk.search.model.TrendingSearchData;
import com.telbenex.business.sdk.wrapper.ReportWrapper;

import java.util.List;

/**
 * Reports trending words shown on and tapped in a card of the search page (module code, e.g.
 * "113" for the trending card).
 */
public class SearchDataReporter {

    public static void reportClick(String module, int index, TrendingSearchData data) {
        // A null item reports an empty keyword, while an item with null text reports "null"
        // through String.valueOf.
        ReportWrapper.log(false, "launcher_search_trending_click", "module", module,
                "index", String.valueOf(index), "keyword", data == null ? "" : String.valueOf(data.getText()));
    }

    public static void reportShow(String module, List<TrendingSearchData> shown) {
        StringBuilder words = new StringBuilder();
        if (shown != null) {
            for (TrendingSearchData data : shown) {
                // The separator goes before every word but the first, so three words read "a|b|c";
                // a null list reports count 0 and no words.
                if (words.length() > 0) {
                    words.append('|');
                }
                words.append(data.getText());
            }
        }
        ReportWrapper.log(false, "launcher_search_trending_show", "module", module,
                "count", String.valueOf(shown == null ? 0 : shown.size()), "keywords", words.toString());
    }
}
