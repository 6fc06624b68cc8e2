/*
 * Answers cross-process calls on one preference store: call() reads the method name, the key and a
 * type tag from the extras. It then reads, writes, removes or tests that key on the IServiceConfig
 * that getServiceConfig() returns, and sends any value back under EXTRA_VALUE. A null Bundle tells
 * the caller the request was not handled: there is no store, the method or key is missing, the
 * method is unknown, or a get or set has a type tag that matches none of the five types. The
 * URI-based data methods are not served and return null or zero.
 */
package com.telbenex.basesdk.sp.impl.cross.contentprovider.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.alterel.configmanager.IServiceConfig;
import com.telbenex.basesdk.sp.impl.cross.contentprovider.CrossProcessClient;

/**
 * Serves one preference store to the other processes: answers the get, set, remove and has calls
 * of {@link CrossProcessClient} from the store that {@link #getServiceConfig} returns.
 */
public abstract class BaseContentProvider extends ContentProvider {

    /**
     * This is asked again on each call; if it returns null, call answers null for every request.
     */
    public abstract IServiceConfig getServiceConfig();

    /** The version of the store this provider serves. */
    public abstract int getProviderVersion();

    @Override
    public boolean onCreate() {
        // Nothing is set up here, because call fetches the store each time it runs.
        return true;
    }

    @Override
    public Bundle call(String method, String key, Bundle extras) {
        Bundle out = new Bundle();
        IServiceConfig config = getServiceConfig();
        if (config == null || key == null || method == null) {
            return null;
        }
        // A missing extras Bundle leaves type null, which the get and set branches reject, so
        // those branches only read extras when it is non-null.
        String type = extras == null ? null : extras.getString(CrossProcessClient.EXTRA_TYPE);
        // For a get, the caller's EXTRA_VALUE is the default the store returns when the key is
        // absent; a boolean get sent with false on a missing key answers false. An absent
        // EXTRA_VALUE reads as the Bundle's zero default (false, 0, 0L, 0f or null).
        if (CrossProcessClient.METHOD_GET.equals(method)) {
            if (CrossProcessClient.TYPE_BOOLEAN.equals(type)) {
                out.putBoolean(CrossProcessClient.EXTRA_VALUE,
                        config.getBooleanValue(key, extras.getBoolean(CrossProcessClient.EXTRA_VALUE)));
            } else if (CrossProcessClient.TYPE_INT.equals(type)) {
                out.putInt(CrossProcessClient.EXTRA_VALUE,
                        config.getIntValue(key, extras.getInt(CrossProcessClient.EXTRA_VALUE)));
            } else if (CrossProcessClient.TYPE_LONG.equals(type)) {
                out.putLong(CrossProcessClient.EXTRA_VALUE,
                        config.getLongValue(key, extras.getLong(CrossProcessClient.EXTRA_VALUE)));
            } else if (CrossProcessClient.TYPE_FLOAT.equals(type)) {
                out.putFloat(CrossProcessClient.EXTRA_VALUE,
                        config.getFloatValue(key, extras.getFloat(CrossProcessClient.EXTRA_VALUE)));
            } else if (CrossProcessClient.TYPE_STRING.equals(type)) {
                out.putString(CrossProcessClient.EXTRA_VALUE,
                        config.getStringValue(key, extras.getString(CrossProcessClient.EXTRA_VALUE)));
            } else {
                return null;
            }
        } else if (CrossProcessClient.METHOD_SET.equals(method)) {
            if (CrossProcessClient.TYPE_BOOLEAN.equals(type)) {
                config.setBooleanValue(key, extras.getBoolean(CrossProcessClient.EXTRA_VALUE));
            } else if (CrossProcessClient.TYPE_INT.equals(type)) {
                config.setIntValue(key, extras.getInt(CrossProcessClient.EXTRA_VALUE));
            } else if (CrossProcessClient.TYPE_LONG.equals(type)) {
                config.setLongValue(key, extras.getLong(CrossProcessClient.EXTRA_VALUE));
            } else if (CrossProcessClient.TYPE_FLOAT.equals(type)) {
                config.setFloatValue(key, extras.getFloat(CrossProcessClient.EXTRA_VALUE));
            } else if (CrossProcessClient.TYPE_STRING.equals(type)) {
                config.setStringValue(key, extras.getString(CrossProcessClient.EXTRA_VALUE));
            } else {
                return null;
            }
        } else if (CrossProcessClient.METHOD_REMOVE.equals(method)) {
            // Remove and has need no type tag; remove answers an empty Bundle, and has answers the
            // key's presence under EXTRA_VALUE.
            config.removeKey(key);
        } else if (CrossProcessClient.METHOD_HAS.equals(method)) {
            out.putBoolean(CrossProcessClient.EXTRA_VALUE, config.hasKey(key));
        } else {
            return null;
        }
        return out;
    }

    /**
     * None of the URI data methods are served, so all traffic goes through call.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
