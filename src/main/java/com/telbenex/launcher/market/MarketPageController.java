package com.telbenex.launcher.market;

/**
 * Loads a tab's offers when the tab is first shown: the first tab when the pager is ready, the
 * others as the user moves to them.
 */
public class MarketPageController {
    private static final MarketPageController instance = new MarketPageController();

    public static MarketPageController getInstance() {
        return instance;
    }

    private MarketPageController() {
    }

    public void onPagerInitialized() {
        AdManager.getInstance().loadPage(0);
    }

    public void onPageChanged(int page) {
        AdManager.getInstance().loadPage(page);
    }
}
