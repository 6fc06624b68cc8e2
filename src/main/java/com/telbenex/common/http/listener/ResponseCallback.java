package com.telbenex.common.http.listener;

import com.telbenex.common.http.model.ResponseWrapper;

import retrofit2.Response;

/**
 * 请求结束回调
 */
public interface ResponseCallback<T extends ResponseWrapper> {

    /**
     * 请求成功结束
     *
     * @param t  原始数据
     * @param response response
     */
    void onSuccess(T t, Response<T> response);

    /**
     * 请求失败结束
     *
     * @param httpErrorCode httpErrorCode
     * @param response response
     */
    void onFailure(int httpErrorCode, Response response);
}
