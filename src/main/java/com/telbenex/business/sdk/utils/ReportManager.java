package com.telbenex.business.sdk.utils;

import com.telbenex.business.sdk.wrapper.ReportWrapper;

/**
 * Reports a tap on the search page's ad card.
 */
public class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param adSource the ad network of the tapped ad, when known
     */
    public void report(String adSource, boolean immediately) {
        ReportWrapper.log(immediately, "launcher_search_ad_click", "source", adSource == null ? "" : adSource);
    }
}
