/*
 * Sends typed preference operations to another process through ContentResolver.call and turns each
 * reply into a plain value. One shared instance serves every caller. Each public method builds a
 * fresh Bundle holding the value and passes it to the private call helper. The helper adds a type
 * tag, names the operation through the method string and the key through the arg, and returns the
 * provider's reply or null. Nothing is sent until ContextHolder has a context, so earlier calls do
 * nothing.
 */
package com.telbenex.basesdk.sp.impl.cross.contentprovider;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.telbenex.basesdk.sp.context.ContextHolder;

/**
 * Reads and writes a preference of another process's store through that store's provider
 * ({@link com.telbenex.basesdk.sp.impl.cross.contentprovider.base.BaseContentProvider}). When the
 * provider can't be reached a read gives the default and a write is lost.
 */
public class CrossProcessClient {
    /**
     * Passed unchanged as the method argument of ContentResolver.call; each public method uses one
     * of these four.
     */
    public static final String METHOD_GET = "get";
    public static final String METHOD_SET = "set";
    public static final String METHOD_REMOVE = "remove";
    public static final String METHOD_HAS = "has";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_VALUE = "value";

    /**
     * Stored under EXTRA_TYPE so the request states which typed accessor its EXTRA_VALUE belongs
     * to.
     */
    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_INT = "int";
    public static final String TYPE_LONG = "long";
    public static final String TYPE_FLOAT = "float";
    public static final String TYPE_STRING = "string";

    private static final CrossProcessClient instance = new CrossProcessClient();

    private CrossProcessClient() {
    }

    public static CrossProcessClient getInstance() {
        return instance;
    }

    /**
     * Writes the type tag into the caller's Bundle before sending, so the same Bundle carries both
     * value and type. A missing context and any exception from the call both yield null, which
     * every caller handles as no reply.
     */
    private Bundle call(Uri uri, String method, String key, String type, Bundle extras) {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return null;
        }
        // For remove and has the type is null, so the key is present with a null value.
        extras.putString(EXTRA_TYPE, type);
        try {
            return context.getContentResolver().call(uri, method, key, extras);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean getValue(Uri uri, String key, boolean defaultValue) {
        Bundle in = new Bundle();
        // The default goes out with the request and also stays as the local fallback.
        in.putBoolean(EXTRA_VALUE, defaultValue);
        Bundle out = call(uri, METHOD_GET, key, TYPE_BOOLEAN, in);
        // The default is returned both when there is no reply and when the reply lacks a boolean
        // under EXTRA_VALUE.
        return out == null ? defaultValue : out.getBoolean(EXTRA_VALUE, defaultValue);
    }

    public int getValue(Uri uri, String key, int defaultValue) {
        Bundle in = new Bundle();
        in.putInt(EXTRA_VALUE, defaultValue);
        Bundle out = call(uri, METHOD_GET, key, TYPE_INT, in);
        return out == null ? defaultValue : out.getInt(EXTRA_VALUE, defaultValue);
    }

    public long getValue(Uri uri, String key, long defaultValue) {
        Bundle in = new Bundle();
        in.putLong(EXTRA_VALUE, defaultValue);
        Bundle out = call(uri, METHOD_GET, key, TYPE_LONG, in);
        return out == null ? defaultValue : out.getLong(EXTRA_VALUE, defaultValue);
    }

    public float getValue(Uri uri, String key, float defaultValue) {
        Bundle in = new Bundle();
        in.putFloat(EXTRA_VALUE, defaultValue);
        Bundle out = call(uri, METHOD_GET, key, TYPE_FLOAT, in);
        return out == null ? defaultValue : out.getFloat(EXTRA_VALUE, defaultValue);
    }

    public String getValue(Uri uri, String key, String defaultValue) {
        Bundle in = new Bundle();
        in.putString(EXTRA_VALUE, defaultValue);
        Bundle out = call(uri, METHOD_GET, key, TYPE_STRING, in);
        // Bundle.getString also returns the default when the reply maps EXTRA_VALUE to null.
        return out == null ? defaultValue : out.getString(EXTRA_VALUE, defaultValue);
    }

    public void setValue(Uri uri, String key, boolean value) {
        Bundle in = new Bundle();
        in.putBoolean(EXTRA_VALUE, value);
        // The reply is ignored, so the caller cannot tell a stored value from a lost one.
        call(uri, METHOD_SET, key, TYPE_BOOLEAN, in);
    }

    public void setValue(Uri uri, String key, int value) {
        Bundle in = new Bundle();
        in.putInt(EXTRA_VALUE, value);
        call(uri, METHOD_SET, key, TYPE_INT, in);
    }

    public void setValue(Uri uri, String key, long value) {
        Bundle in = new Bundle();
        in.putLong(EXTRA_VALUE, value);
        call(uri, METHOD_SET, key, TYPE_LONG, in);
    }

    public void setValue(Uri uri, String key, float value) {
        Bundle in = new Bundle();
        in.putFloat(EXTRA_VALUE, value);
        call(uri, METHOD_SET, key, TYPE_FLOAT, in);
    }

    public void setValue(Uri uri, String key, String value) {
        Bundle in = new Bundle();
        // A null string is sent as the key with a null value.
        in.putString(EXTRA_VALUE, value);
        call(uri, METHOD_SET, key, TYPE_STRING, in);
    }

    public void removeValue(Uri uri, String key) {
        call(uri, METHOD_REMOVE, key, null, new Bundle());
    }

    public boolean hasValue(Uri uri, String key) {
        Bundle out = call(uri, METHOD_HAS, key, null, new Bundle());
        // False covers both an absent key and no reply, so the two cases look the same to callers.
        return out != null && out.getBoolean(EXTRA_VALUE, false);
    }
}
