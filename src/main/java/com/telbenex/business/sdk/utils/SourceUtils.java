/*
 * Maps each way of opening the search page to the short name reports carry; the pull and fling
 * triggers without the bar get the same names as those with it.
 */
package com.telbenex.business.sdk.utils;

/**
 * Names of the ways the search page is opened, as reports carry them.
 */
public class SourceUtils {

    public static String getSourceName(SearchDataCallback trigger) {
        // A null trigger gives an empty name rather than failing.
        if (trigger == null) {
            return "";
        }
        switch (trigger) {
            case from_click:
                return "click";
            case from_pull:
            case from_pull_without_bar:
                return "pull";
            case from_fling:
            case from_fling_without_bar:
                return "fling";
            case from_balloon:
                return "balloon";
            case from_seach_btn_click:
                return "search_button";
            default:
                return "";
        }
    }
}
