/*
 * Starts a background thread named "cloud-config" that fetches the cloud config. load does the
 * same as refresh and does not read the kept copy.
 */
package com.drarivik.cloudconfig.deepcloudconfig;

/**
 * Loads and refreshes the cloud config document in the background.
 */
public class DeepCloudConfigManager {

    private static final DeepCloudConfigManager INSTANCE = new DeepCloudConfigManager();

    public static DeepCloudConfigManager getInstance() {
        return INSTANCE;
    }

    public void load() {
        refresh();
    }

    public void refresh() {
        // Each call starts its own thread, so overlapping calls fetch in parallel.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeepCloudConfig.getInstance().refresh();
            }
        }, "cloud-config").start();
    }
}
