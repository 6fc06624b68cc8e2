package com.welrovan.dialer.util;

import android.os.AsyncTask;

/**
 * The executor of the call log tasks: they run one after another in a serial pool, so a delete
 * and a following read see each other's result.
 */
public class AsyncExecutorProvider {

    private static final AsyncExecutor executor = new AsyncExecutor() {
        @Override
        public <T> AsyncTask<T, ?, ?> submit(Object identifier, AsyncTask<T, ?, ?> task, T... params) {
            return task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
        }
    };

    public static AsyncExecutor getExecutor() {
        return executor;
    }
}
