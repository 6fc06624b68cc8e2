/*
 * Time unit in which ExtraCallAdapterFactory passes timeout values to OkHttp.
 */
package com.telbenex.common.http.config;

import java.util.concurrent.TimeUnit;

public class TimeoutConfig {
    public static final TimeUnit TIME_UNIT = TimeUnit.MILLISECONDS;
}
