package com.telbenex.common.http.cache;

import android.support.annotation.Nullable;

import b.ad;
import b.v;

import c.e_2;

/**
 * Wraps a body to record whether it came from cache; a(), b() and c() go straight to the wrapped
 * body.
 */
public class CachedResponseBody extends ad {

    private ad delegate;

    private boolean fromCache = false;

    public CachedResponseBody(ad responseBody, boolean fromCache) {
        this.delegate = responseBody;
        this.fromCache = fromCache;
    }

    @Nullable
    @Override
    public v a() {
        return delegate.a();
    }

    @Override
    public long b() {
        return delegate.b();
    }

    @Override
    public e_2 c() {
        return delegate.c();
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
