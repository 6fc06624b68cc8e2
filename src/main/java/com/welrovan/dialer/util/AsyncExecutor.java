package com.welrovan.dialer.util;

import android.os.AsyncTask;

/**
 * Runs async tasks, each submitted under an identifier of what it does.
 */
public interface AsyncExecutor {
    <T> AsyncTask<T, ?, ?> submit(Object identifier, AsyncTask<T, ?, ?> task, T... params);
}
