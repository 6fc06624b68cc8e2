package com.telbenex.launcher.business;

/**
 * Requests a page of the market's apps (the home screen's market shortcut). The market's app list
 * comes from its ad service, which is not part of this program: as in MarketDataManager, every
 * request ends with no fill.
 */
public class MarketRequester {
    private static final MarketRequester INSTANCE = new MarketRequester();

    public static MarketRequester getInstance() {
        return INSTANCE;
    }

    /** Asks for {@code count} apps from {@code offset} at {@code url}. */
    public void request(int offset, int count, String url, MarketDataHandler handler) {
        if (handler != null) {
            handler.onStart();
            handler.onFailure(null, url);
        }
    }
}
