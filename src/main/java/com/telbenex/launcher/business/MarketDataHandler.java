/*
 * Receives a market request's start, success and failure callbacks, each as an empty hook.
 */
package com.telbenex.launcher.business;

import com.alterel.ui.app.market.data.MarketResponse;

public class MarketDataHandler {
    public void onStart() {

    }

    public void onSuccess(MarketResponse response, String source) {

    }

    public void onFailure(MarketResponse response, String source) {

    }
}
