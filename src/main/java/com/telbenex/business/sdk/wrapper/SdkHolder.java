/*
 * Holds one SearchSettings object in a lazily created, synchronized singleton. BusinessAdClient
 * reads it to decide whether ads are enabled, so it must be set before those checks run.
 */
package com.telbenex.business.sdk.wrapper;

import com.telbenex.business.sdk.SearchSettings;

public class SdkHolder {
    private SearchSettings sdk;
    private static SdkHolder instance;

    public void setSdk(SearchSettings sdk) {
        this.sdk = sdk;
    }

    public SearchSettings getSdk() {
        return sdk;
    }

    public static synchronized SdkHolder getInstance() {
        if (instance == null) {
            instance = new SdkHolder();
        }
        return instance;
    }
}
