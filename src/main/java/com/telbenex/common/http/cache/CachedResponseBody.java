/*
 * Response body that passes content type, length and source straight to a wrapped body, adding
 * only a flag telling whether the response was served from cache.
 */
package com.telbenex.common.http.cache;

import android.support.annotation.Nullable;

import okhttp3.ResponseBody;
import okhttp3.MediaType;

import okio.BufferedSource;

public class CachedResponseBody extends ResponseBody {

    private ResponseBody delegate;

    private boolean fromCache = false;

    public CachedResponseBody(ResponseBody responseBody, boolean fromCache) {
        this.delegate = responseBody;
        this.fromCache = fromCache;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        return delegate.source();
    }

    /**
     * ResponseConverter reads this flag through a reflected delegate field and copies it into
     * ResponseWrapper.fromCache.
     */
    public boolean isFromCache() {
        return fromCache;
    }
}
