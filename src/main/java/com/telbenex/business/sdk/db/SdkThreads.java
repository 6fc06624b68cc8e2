/*
 * Hands a Runnable straight to TaskRunner.run, adding nothing else.
 */
package com.telbenex.business.sdk.db;

import com.telbenex.business.sdk.utils.TaskRunner;

public class SdkThreads {

    public static void runOnMainThread(Runnable runnable) {
        TaskRunner.run(runnable);
    }

}
