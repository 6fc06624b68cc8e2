/*
 * Adds the engine and version query parameters, sent as "engine" and "v", to search requests built
 * on BaseRequest.
 */
package com.telbenex.business.trendingwords.request;

abstract public class BaseSearchRequest extends BaseRequest {

    protected void setEngine(String engine) {
        addParam("engine", engine);
    }

    protected void setVersion(String version) {
        addParam("v", version);
    }
}
