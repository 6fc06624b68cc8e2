/*
 * Gives subclasses a check, via Java assert, that the caller runs on the looper thread of
 * ThreadManager handler 2.
 */
package com.telbenex.business.sdk.db;

import com.cmcm.launcher.utils.ThreadManager;

/**
 * 在子线程中处理业务
 */
/* package */abstract class HandlerThreadBase<T> {

    private boolean checked = false;

    protected void assertOnHandlerThread() {
        assert ThreadManager.getHandler(2)
                .getLooper().getThread().getId() == Thread.currentThread().getId();
    }

}
