package com.cmcm.d;

/**
 * Downloads a file, reporting its progress and end through a callback.
 */
public interface Downloader {

    int STATUS_PROGRESS = 1;
    int STATUS_SUCCESS = 2;
    int STATUS_FAILED = 3;

    interface Callback {
        /**
         * @param type     STATUS_PROGRESS, STATUS_SUCCESS or STATUS_FAILED
         * @param code     0, or the HTTP status / error of a failure
         * @param progress percent done
         * @param data     the file path
         */
        void onStatus(int type, int code, int progress, Object data);
    }

    boolean download(String url, String path, Callback callback, String md5);
}
