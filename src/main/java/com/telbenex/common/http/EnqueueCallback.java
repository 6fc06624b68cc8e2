package com.telbenex.common.http;

import com.telbenex.common.http.listener.ResponseCallback;
import com.telbenex.common.http.model.ResponseWrapper;
import com.telbenex.common.http.util.ErrorMapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 分发接口；
 */
class EnqueueCallback implements Callback {

    ResponseCallback listener;

    /**
     * When response.c() holds but the body is null, the listener gets a failure with code 0. Code 1 or no
     * code at all counts as success; other codes are passed through ErrorMapper.
     */
    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            ResponseWrapper responseBody = (ResponseWrapper) response.body();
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
            } else if (listener != null) {
                listener.onFailure(0, response);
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
    public void onFailure(Call call, Throwable t) {
        if (listener != null) {
            listener.onFailure(0, null);
        }
    }
}
