package com.telbenex.business.sdk.utils;

import com.cmcm.launcher.utils.ThreadUtils;

/**
 * Runs the SDK's database tasks in the background.
 */
public class TaskRunner {

    public static void run(Runnable task) {
        ThreadUtils.execute(task);
    }
}
