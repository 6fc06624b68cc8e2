/*
 * Lets subclasses run work on the looper thread of ThreadManager handler 2.
 */
package com.telbenex.business.sdk.db;

import com.cmcm.launcher.utils.ThreadManager;

/**
 * 在子线程中处理业务
 */
public abstract class ThreadPostingBase extends HandlerThreadBase<Object> {

    /**
     * 利用工作线程的消息机制执行子任务
     *
     * @param task
     */
    protected void post(Runnable task) {
        // When already on that thread, the task runs inline before post returns, so callers must
        // not rely on it running later.
        if (isOnHandlerThread()) {
            task.run();
        } else {
            ThreadManager.post(2, task);
        }
    }

    /**
     * 利用工作线程的消息机制执行子任务
     *
     * @param task
     * @param delay
     *            延某个时间后执行
     */
    protected void postDelayed(Runnable task, long delay) {
        // Always queues, even when called on the handler thread.
        ThreadManager.postDelayed(2, task, delay);
    }

    private boolean isOnHandlerThread() {
        return ThreadManager.getHandler(2).getLooper().getThread()
                .getId() == Thread.currentThread().getId();
    }

}
