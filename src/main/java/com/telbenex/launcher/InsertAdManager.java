package com.telbenex.launcher;

import com.telbenex.launcher.ad.AdInteractionPolicy;

/**
 * The ad of the insert pages (the card shown on leaving an app). No insert-page ad loader is in the
 * launcher, so no Facebook ad is ever the one loaded; closing the page stops waiting for one.
 */
public enum InsertAdManager {
    INSTANCE;

    public boolean isFbAdType() {
        return false;
    }

    public void onInsertPageClosed() {
        AdInteractionPolicy.setLoading(false);
    }
}
