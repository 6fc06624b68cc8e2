package com.telbenex.launcher.applayout;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;

/**
 * How the apps' home-screen layout is worked out, as the cloud sets it: the method id (reported with every
 * report) and whether the apps' categories are asked for one by one rather than in batches.
 */
public class AppLayoutManager {
    private static final int FUNCTION_ID = 9;
    private static final String SECTION = "app_layout";
    private static final AppLayoutManager INSTANCE = new AppLayoutManager();

    public static AppLayoutManager getInstance() {
        return INSTANCE;
    }

    public int getMethodId() {
        return CloudConfig.getInt(FUNCTION_ID, SECTION, "method_id", 0);
    }

    public boolean isDirectQueryEnabled() {
        return CloudConfig.getBoolean(FUNCTION_ID, SECTION, "direct_query", false);
    }
}
