package com.telbenex.common.http.listener;

/**
 * 进度回调
 */
public interface ProgressListener {

    /**
     * 开始回调
     */
    void onStart();

    /**
     * 进度回调
     *
     * @param currentLength 当前大小
     * @param totalLength 总大小
     */
    void onProgress(long currentLength, long totalLength);
}
