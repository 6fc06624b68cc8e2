package com.telbenex.business.sdk.utils;

/**
 * How the user opened the search page.
 */
public enum SearchDataCallback {
    from_click, from_pull, from_fling, from_balloon, from_seach_btn_click, from_pull_without_bar,
    from_fling_without_bar;

    /**
     * The code reports carry for a trigger: "1" for a click on the bar, then one per trigger in
     * the order above; "0" for none.
     */
    public static String getSource(SearchDataCallback trigger) {
        return trigger == null ? "0" : String.valueOf(trigger.ordinal() + 1);
    }
}
