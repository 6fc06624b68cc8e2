/*
 * Re-sends the same request through the OkHttp chain, making up to maxRetries + 1 attempts. A
 * reply below 500 returns at once, a 5xx reply is closed and retried unless it comes on the last
 * attempt, and an IOException is kept and retried.
 */
package com.telbenex.common.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request again when it fails or gets a server error, up to the given number of retries.
 */
public class RetryInterceptor implements Interceptor {

    private final int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IOException lastError = null;
        for (int attempt = 0; attempt <= maxRetries; attempt++) {
            try {
                Response response = chain.proceed(request);
                if (response.code() < 500 || attempt == maxRetries) {
                    return response;
                }
                response.close();
            } catch (IOException e) {
                lastError = e;
            }
        }
        // The last IOException is rethrown; a negative maxRetries makes no attempt at all, so
        // lastError stays null and the generic exception is thrown.
        throw lastError != null ? lastError : new IOException("retries exhausted");
    }
}
