/*
 * Names the backend a forecast request uses, each with a fixed integer code, 1 or 2.
 */
package com.obsarel.weather.request.source;

/**
 * 请求的来源接口，第三方后台还是自有后台
 * <p/>
 */
public enum ForecastSource {
    // 第三方后台
    TWC(1),
    // 自有后台
    CM(2);

    private int code;

    ForecastSource(int code) {
        this.code = code;
    }
}
