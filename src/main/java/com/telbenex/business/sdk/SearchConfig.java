package com.telbenex.business.sdk;

import android.content.Context;
import android.view.View;

/**
 * Host hooks of the search page.
 */
public interface SearchConfig {

    /**
     * Called when the user taps the ad card; the host opens the ad.
     */
    void onAdClick(Context context, View view, BusinessItem item);
}
