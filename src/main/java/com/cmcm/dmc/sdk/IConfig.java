package com.cmcm.dmc.sdk;

/**
 * Settings of the data SDK, read from the host's cloud config.
 */
public interface IConfig {

    int getIntValue(Integer appId, String section, String key, int defValue);
}
