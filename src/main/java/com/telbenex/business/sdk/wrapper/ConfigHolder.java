/*
 * Holds one SdkConfig in a lazily created, synchronized singleton so other code can read a
 * configuration set earlier; getConfig returns null until setConfig has been called.
 */
package com.telbenex.business.sdk.wrapper;

import com.telbenex.business.sdk.SdkConfig;

public class ConfigHolder {
    private com.telbenex.business.sdk.SdkConfig config;
    private static ConfigHolder instance;

    public void setConfig(SdkConfig config) {
        this.config = config;
    }

    public SdkConfig getConfig() {
        return config;
    }

    public static synchronized ConfigHolder getInstance() {
        if (instance == null) {
            instance = new ConfigHolder();
        }
        return instance;
    }
}
