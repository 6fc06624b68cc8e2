package com.drarivik.cloudconfig.loader;

/**
 * What the cloud config request tells the server about the app.
 */
public interface CloudConfigParams {

    String getChannelKey();

    String getPackageName();

    String getVersionName();

    String getChannelId();
}
