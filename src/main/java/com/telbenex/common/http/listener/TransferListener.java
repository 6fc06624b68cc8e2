package com.telbenex.common.http.listener;

/**
 * 传输进度回调
 */
public interface TransferListener {

    /**
     * 传输开始
     */
    void onStart();

    /**
     * 传输失败
     *
     * @param errorCode 错误码
     * @param message 错误信息
     */
    void onError(int errorCode, String message);

    /**
     * 传输进度
     *
     * @param curLength 当前大小
     * @param totalLength 总大小
     */
    void onProgress(long curLength, long totalLength);
}
