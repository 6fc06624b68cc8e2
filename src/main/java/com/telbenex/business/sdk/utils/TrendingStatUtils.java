/*
 * Sends the trending card's show and click events to one report table, "launcher_trending_card",
 * told apart by "action", and never asks for immediate sending.
 */
package com.telbenex.business.sdk.utils;

import com.telbenex.business.sdk.wrapper.ReportWrapper;

/**
 * Reports how a trending card is seen and used.
 */
public class TrendingStatUtils {

    public static void reportShow(String card) {
        ReportWrapper.log(false, "launcher_trending_card", "card", card, "action", "show");
    }

    public static void reportClick(int index, String word, String card) {
        // The click index is sent as decimal text, and a null word is sent as empty text.
        ReportWrapper.log(false, "launcher_trending_card", "card", card, "action", "click",
                "index", String.valueOf(index), "keyword", word == null ? "" : word);
    }
}
