package com.telbenex.common.http;

import com.telbenex.common.http.listener.ResponseCallback;
import com.telbenex.common.http.model.ResponseWrapper;
import com.telbenex.common.http.util.ErrorMapper;

import d.b_2;
import d.d_2;
import d.m;

/**
 * 分发接口；
 */
class EnqueueCallback implements d_2 {

    ResponseCallback listener;

    /**
     * When response.c() holds but the body is null, the listener is never called. Code 1 or no
     * code at all counts as success; other codes are passed through ErrorMapper.
     */
    @Override
    public void a(b_2 call, m response) {
        if (response.c()) {
            ResponseWrapper responseBody = (ResponseWrapper) response.d();
            if (responseBody != null) {
                if (listener != null) {
                    if (responseBody.hasCode()) {
                        if (responseBody.code == 1) {
                            listener.onSuccess(responseBody, response);
                        } else {
                            listener.onFailure(ErrorMapper.mapError(responseBody.code), response);
                        }
                    } else {
                        listener.onSuccess(responseBody, response);
                    }
                }
            }
        } else {
            if (listener != null) {
                listener.onFailure(0, response);
            }
        }
    }

    /**
     * Failures without a parsed body report code 0 here and a null response, so listeners must
     * accept a null response.
     */
    @Override
    public void a(b_2 call, Throwable t) {
        if (listener != null) {
            listener.onFailure(0, null);
        }
    }
}
