package com.telbenex.common.http.tag;

import com.telbenex.common.http.listener.ProgressListener;
import com.telbenex.common.http.listener.TransferListener;

/**
 * What a call tells the HTTP stack about itself: skip the cache, how often to retry, and who
 * hears transfer progress.
 */
public class RequestTag {

    public final boolean noCache;
    public final int maxRetries;
    public final TransferListener transferListener;
    public final ProgressListener progressListener;

    public RequestTag(boolean noCache, int maxRetries, TransferListener transferListener,
                      ProgressListener progressListener) {
        this.noCache = noCache;
        this.maxRetries = maxRetries;
        this.transferListener = transferListener;
        this.progressListener = progressListener;
    }
}
