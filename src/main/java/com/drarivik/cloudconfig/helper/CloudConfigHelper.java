/*
 * Holds the context, channel and product the cloud config uses. init and setup set them, then
 * start runs a background fetch. The fields are volatile so the fetch thread sees values set on
 * another thread.
 */
package com.drarivik.cloudconfig.helper;

import android.content.Context;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;

/**
 * Set-up of the cloud config: the app context, channel and product, and the first fetch.
 */
public class CloudConfigHelper {

    private static volatile Context context;
    private static volatile String channel = "";
    private static volatile String product = "";

    public static void init(Context appContext) {
        // The application context is kept; a null argument clears it, after which loading and
        // fetching do nothing.
        context = appContext == null ? null : appContext.getApplicationContext();
    }

    public static void setup(String channelName, String productName) {
        // Null becomes empty, so the request never sends the text "null".
        channel = channelName == null ? "" : channelName;
        product = productName == null ? "" : productName;
    }

    /**
     * Fetches the config in the background.
     */
    public static void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeepCloudConfig.getInstance().refresh();
            }
        }, "cloud-config").start();
    }

    public static Context getContext() {
        return context;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getProduct() {
        return product;
    }
}
