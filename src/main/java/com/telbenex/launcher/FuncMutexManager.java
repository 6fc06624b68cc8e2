package com.telbenex.launcher;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;

/**
 * Features that must not run together, as the cloud sets it: for each feature (a bit flag) the cloud's
 * "func_mutex" section gives the flags of the features that hold it back.
 */
public class FuncMutexManager {
    private static final FuncMutexManager INSTANCE = new FuncMutexManager();

    public static FuncMutexManager getInstance() {
        return INSTANCE;
    }

    /** Whether the feature is held back by one of the given features. */
    public boolean isMutex(int feature, int others) {
        int excluded = CloudConfig.getInt(9, "func_mutex", String.valueOf(feature), 0);
        return (excluded & others) != 0;
    }
}
