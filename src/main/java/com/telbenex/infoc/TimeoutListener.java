/*
 * Callback interface whose one method receives a long timeout time.
 */
package com.telbenex.infoc;

/**
 * 超时监听回调接口
 */
public interface TimeoutListener {
    void onTimeout(long timoutTime);
}
