/*
 * Builds a GET address for the trends service from getBaseUrl, getPath and the parameter map. The
 * map starts with CommonParams' raw values in insertion order and takes subclass additions after
 * them, and the same address serves as the cache key.
 */
package com.telbenex.business.trendingwords.request;

import com.telbenex.business.trendingwords.parser.ResponseParser;
import com.telbenex.business.trendingwords.result.SearchResult;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET request of the trends service: base address + path + query parameters (the common ones
 * first). Subclasses name the address and add their parameters.
 */
public abstract class BaseRequest implements SearchSource {

    protected final Map<String, String> params = new LinkedHashMap<String, String>();

    protected BaseRequest() {
        // The raw values are copied, not the "name=value" forms, because getQuery encodes each
        // value itself.
        params.putAll(com.telbenex.business.trendingwords.base.CommonParams.getRawParams());
    }

    protected void addParam(String name, String value) {
        // A null name or value is skipped; a repeated name replaces the value but keeps its first
        // position.
        if (name != null && value != null) {
            params.put(name, value);
        }
    }

    protected String getBaseUrl() {
        return "";
    }

    protected String getPath() {
        return "";
    }

    /**
     * The key a cached reply of this request is kept under.
     */
    protected String getRequestKey() {
        return getQuery();
    }

    public ResponseParser getParser() {
        return null;
    }

    @Override
    public SearchResult createResult() {
        return new SearchResult();
    }

    @Override
    public String getQuery() {
        StringBuilder url = new StringBuilder(getBaseUrl()).append(getPath());
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                url.append('&');
            }
            first = false;
            try {
                // Values are URL-encoded as UTF-8 but names are not, so aid "x" and lan "en US"
                // give "aid=x&lan=en+US" after the path.
                url.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                url.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return url.toString();
    }
}
