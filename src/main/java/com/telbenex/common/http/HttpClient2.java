package com.telbenex.common.http;

import android.text.TextUtils;

import okhttp3.HttpUrl;

import com.telbenex.common.http.call.TaggedCall;
import com.telbenex.common.http.util.HttpServiceProvider;
import com.telbenex.keyboard.commonutils.CheckUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * 处理对外api
 *
 */
public final class HttpClient2 {

    /**
     * The holder class delays creating the single instance until getInstance first runs, and class
     * initialization makes that thread-safe.
     */
    private static class SingletonHolder {
        static final HttpClient2 INSTANCE = new HttpClient2();
    }

    public static HttpClient2 getInstance () {
        return SingletonHolder.INSTANCE;
    }

    private HttpClient2 () {

    }

    /**
     * 创建默认的retrofit的service
     * @param baseUrl 根url
     * @param serviceClass 类class
     */
    public <S> S createService(String baseUrl, Class<S> serviceClass) {
        String hostUrl = CheckUtils.checkNotNull(HttpServiceProvider.getRetrofit().baseUrl().toString());
        // An empty baseUrl, or one equal to the shared instance's baseUrl() string, reuses the shared
        // instance; any other url builds a new one from newBuilder() with that base.
        if (TextUtils.isEmpty(baseUrl) || hostUrl.equals(baseUrl)) {
            return HttpServiceProvider.getRetrofit().create(serviceClass);
        } else {
            Retrofit.Builder builder = HttpServiceProvider.getRetrofit().newBuilder();
            builder.baseUrl(HttpUrl.parse(baseUrl));
            return builder.build().create(serviceClass);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void enqueue(Call<T> call, Callback<T> callback) {
        // Defaults are no forced cache update and 4 retries.
        enqueue(call, callback, false, 4);
    }

    @SuppressWarnings("unchecked")
    public <T> void enqueue(Call<T> call, Callback<T> callback, boolean forceUpdateCache, int retryCount) {
        call = CheckUtils.checkNotNull(call);
        callback = CheckUtils.checkNotNull(callback);
        new TaggedCall<>(call, forceUpdateCache, false, false, retryCount).enqueue(callback);
    }
}
