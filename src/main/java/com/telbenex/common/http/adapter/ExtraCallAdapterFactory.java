/*
 * Lets a Retrofit service method carry an ExtraConfig annotation that changes the OkHttp client
 * used for its calls. For each Call or Flowable return type, get() first restores the shared
 * client from HttpServiceProvider. If ExtraConfig asks for non-default timeouts or retries, it
 * then builds a derived client and writes it into the Retrofit instance's callFactory field by
 * reflection. The actual call adapting is always delegated to the next factory in Retrofit's
 * chain, so this factory only swaps the client.
 */
package com.telbenex.common.http.adapter;

import android.support.annotation.Nullable;

import okhttp3.Call.Factory;
import okhttp3.OkHttpClient;

import com.telbenex.common.http.annotation.ExtraConfig;
import com.telbenex.common.http.config.TimeoutConfig;
import com.telbenex.common.http.interceptor.RetryInterceptor;
import com.telbenex.common.http.util.HttpServiceProvider;
import com.telbenex.keyboard.commonutils.ReflectUtils;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

import io.reactivex.Flowable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class ExtraCallAdapterFactory extends CallAdapter.Factory {

    private static final ExtraCallAdapterFactory INSTANCE = new ExtraCallAdapterFactory();

    public static ExtraCallAdapterFactory getInstance() {
        return INSTANCE;
    }

    @Nullable
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Every method starts from the shared client, so an earlier method's factory does not
        // carry over.
        setCallFactory(retrofit, HttpServiceProvider.getOkHttpClient());
        Class<?> rawType = getRawType(returnType);
        // Only Call and Flowable return types are handled; any other type returns null below, so
        // Retrofit asks the remaining adapter factories.
        if (rawType == Call.class || rawType == Flowable.class) {
            //1，先判断是否含有ExtraConfig注解，没有则返回默认的adapter
            if (annotations == null || annotations.length == 0) {
                return retrofit.nextCallAdapter(this, returnType, annotations);
            }

            // The first ExtraConfig found among the method annotations wins; a method without one
            // keeps the shared client.
            ExtraConfig extraConfig = null;
            for (Annotation annotation : annotations) {
                if (annotation instanceof ExtraConfig) {
                    extraConfig = (ExtraConfig) annotation;
                    break;
                }
            }

            if (extraConfig == null) {
                return retrofit.nextCallAdapter(this, returnType, annotations);
            }
            //2，有配置的则取出数据；
            boolean isRetry = extraConfig.isRetry();
            int maxRetryCount = extraConfig.maxRetryCount();
            long maxReadTimeOut = extraConfig.maxReadTimeOut();
            long maxWriteTimeOut = extraConfig.maxWriteTimeOut();
            long maxConnectTimeOut = extraConfig.maxConnectTimeOut();

            OkHttpClient callFactory = null;
            //3，处理配置
            if (maxReadTimeOut != 5_000 || maxWriteTimeOut != 5_000 || maxConnectTimeOut != 10_000) {
                OkHttpClient.Builder callFactoryBuild = HttpServiceProvider.getOkHttpClient().newBuilder();
                maxReadTimeOut = maxReadTimeOut <= 0 ? 5_000L : maxReadTimeOut; // 参数小于等于0则使用默认值
                callFactoryBuild.readTimeout(Math.min(maxReadTimeOut, maxConnectTimeOut), TimeoutConfig.TIME_UNIT);

                maxWriteTimeOut = maxWriteTimeOut <= 0 ? 5_000L : maxWriteTimeOut; // 参数小于等于0则使用默认值
                callFactoryBuild.writeTimeout(Math.min(maxWriteTimeOut, maxConnectTimeOut), TimeoutConfig.TIME_UNIT);

                maxConnectTimeOut = maxConnectTimeOut <= 0 ? 10_000L : maxConnectTimeOut; // 参数小于等于0则使用默认值
                callFactoryBuild.connectTimeout(maxConnectTimeOut, TimeoutConfig.TIME_UNIT);

                callFactory = callFactoryBuild.build();
            }

            // Retry setup builds on the timeout client if one was made, so both settings apply
            // together; isRetry alone, with maxRetryCount 0, yields a RetryInterceptor of 5.
            if (isRetry || maxRetryCount > 0) {
                OkHttpClient.Builder builder = null;
                if (callFactory != null) {
                    builder = callFactory.newBuilder();
                } else {
                    builder = HttpServiceProvider.getOkHttpClient().newBuilder();
                }
                // 增加重试拦截器
                builder.retryOnConnectionFailure(true);
                maxRetryCount = maxRetryCount <= 0 ? 5 : maxRetryCount;  // 参数小于等于0则使用默认值
                builder.addInterceptor(new RetryInterceptor(maxRetryCount));
                callFactory = builder.build();
            }

            if (callFactory != null) { // 参数有改变了，才重新设置callFactory；
                // The field is set on the retrofit passed in; the next method's get() puts the shared
                // client back.
                setCallFactory(retrofit, callFactory);
            }
            // nextCallAdapter skips this factory, so the returned adapter comes from the factories
            // registered after it.
            return retrofit.nextCallAdapter(this, returnType, annotations);
        }
        return null;
    }

    /**
     * 通过反射替换retrofit中的callFactory
     * @param retrofit
     * @param callFactory
     */
    private void setCallFactory(Retrofit retrofit, Factory callFactory) {
        // The name "callFactory" must match the field in Retrofit; a failure is only printed and the
        // previous factory stays.
        try {
            ReflectUtils.setFieldValue(retrofit, "callFactory", callFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
