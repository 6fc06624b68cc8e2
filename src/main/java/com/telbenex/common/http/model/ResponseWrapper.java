package com.telbenex.common.http.model;

/**
 * A server reply {"code": .., "msg": .., "data": ..}: code 1 means success; the data is parsed
 * into the service's declared type. fromCache tells a reply served from the HTTP cache.
 */
public class ResponseWrapper<T> {

    public static final int NO_CODE = Integer.MIN_VALUE;

    public int code = NO_CODE;
    public String msg;
    public T data;
    public boolean fromCache;

    public boolean hasCode() {
        return code != NO_CODE;
    }
}
