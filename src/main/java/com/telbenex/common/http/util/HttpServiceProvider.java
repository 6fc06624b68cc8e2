/*
 * Lazily builds one process-wide OkHttpClient and one Retrofit on top of it; getRetrofit calls
 * getOkHttpClient, so every service made from the Retrofit shares the client's timeouts and
 * connection pool. Both getters lock the class, and since that lock is reentrant the nested call
 * does not block.
 */
package com.telbenex.common.http.util;

import com.telbenex.common.http.adapter.ExtraCallAdapterFactory;
import com.telbenex.common.http.config.TimeoutConfig;
import com.telbenex.common.http.converter.FileConverterFactory;
import com.telbenex.common.http.converter.ResponseWrapperConverterFactory;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The shared HTTP client (5 s read and write, 10 s connect) and the Retrofit instance built on it
 * with the reply converters (Gson for the services' JSON replies) and the call adapters
 * (extra-config, then RxJava 2).
 */
public class HttpServiceProvider {

    public static final String DEFAULT_BASE_URL = "https://api.example/";

    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // The timeouts are counted in TimeoutConfig.TIME_UNIT, so their real length follows
            // that constant.
            okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(5000, TimeoutConfig.TIME_UNIT)
                    .writeTimeout(5000, TimeoutConfig.TIME_UNIT)
                    .connectTimeout(10000, TimeoutConfig.TIME_UNIT)
                    .build();
        }
        return okHttpClient;
    }

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            // Retrofit asks converter factories, then call adapter factories, in the order they
            // were added and uses the first that accepts the type. So the wrapper and file
            // converters must come before Gson, which takes any type, and the extra-config adapter
            // is tried before RxJava 2.
            retrofit = new Retrofit.Builder()
                    .baseUrl(DEFAULT_BASE_URL)
                    .client(getOkHttpClient())
                    .addConverterFactory(ResponseWrapperConverterFactory.getInstance())
                    .addConverterFactory(FileConverterFactory.getInstance())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(ExtraCallAdapterFactory.getInstance())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
