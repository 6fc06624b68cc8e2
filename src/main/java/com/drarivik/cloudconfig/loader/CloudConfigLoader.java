package com.drarivik.cloudconfig.loader;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;

/**
 * Hands the app's request parameters to the cloud config and reads the kept copy.
 */
public class CloudConfigLoader {

    private static volatile CloudConfigParams params;

    public static void load(CloudConfigParams configParams) {
        params = configParams;
        DeepCloudConfig.getInstance().init();
    }

    public static CloudConfigParams getParams() {
        return params;
    }
}
