package com.obsarel.weather.request.fetch;

import com.obsarel.weather.request.CancelSignal;

/**
 * 抽象化http框架
 * <p/>
 */
public interface HttpClient2 {
    /**
     * 请求文本
     *
     * @param urlStr         请求url
     * @param connectTimeout 连接超时时间, ms
     * @param readTimeout    读取超时
     * @return 文本响应字符串
     */
    String requestText(String urlStr, int connectTimeout, int readTimeout, CancelSignal cs);
}
