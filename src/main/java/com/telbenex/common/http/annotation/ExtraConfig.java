/*
 * Per-method client settings read at runtime by ExtraCallAdapterFactory; the timeout defaults, in
 * milliseconds, are the values that factory treats as unchanged, so leaving them keeps the shared
 * client.
 */
package com.telbenex.common.http.annotation;

import android.support.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Keep
public @interface ExtraConfig {
    boolean isRetry() default false;
    int maxRetryCount() default 0;
    long maxReadTimeOut() default 5_000;
    long maxWriteTimeOut() default 5_000;
    long maxConnectTimeOut() default 10_000;
}
