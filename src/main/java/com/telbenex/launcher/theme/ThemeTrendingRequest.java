/*
 * Builds a trending-words request for themes: the key given to the constructor identifies the
 * request, and request() adds the pos, vga and count parameters through BaseRequest.addParam.
 */
package com.telbenex.launcher.theme;

import com.cmcm.launcher.utils.ScreenUtils;
import com.telbenex.business.trendingwords.parser.ResponseParser;
import com.telbenex.business.trendingwords.request.BaseRequest;

public class ThemeTrendingRequest extends BaseRequest {

    private String requestKey;

    public ThemeTrendingRequest(String key) {
        requestKey = key;
    }

    @Override
    protected String getRequestKey() {
        return requestKey;
    }

    /**
     * Adds the three parameters in a fixed order; vga carries the current screen resolution from
     * ScreenUtils.
     */
    public void request() {
        putPos("115");
        putVga();
        putCount("31");
    }

    protected void putPos(String pos) {
        addParam("pos", pos);
    }


    protected void putVga() {
        addParam("vga", ScreenUtils.getResolution());
    }

    protected void putCount(String count) {
        addParam("count", count);
    }

    @Override
    protected String getBaseUrl() {
        return "https://api.launcher.example/";

    }

    @Override
    public ResponseParser getParser() {
        return null;
    }
}
