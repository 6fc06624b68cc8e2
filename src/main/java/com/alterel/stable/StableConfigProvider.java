/*
 * Receives setting writes sent from other processes and applies them to the local
 * StableConfigCache. The static update methods pack a type code, key and value into ContentValues
 * and call the resolver; update unpacks them and dispatches on the type code. The other
 * ContentProvider operations do nothing.
 */
package com.alterel.stable;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.telbenex.basesdk.sp.context.ContextHolder;

public abstract class StableConfigProvider extends ContentProvider {
    /**
     * The static senders and the update switch share these type codes, so both sides must agree on
     * each value.
     */
    private static final int TYPE_STRING = 1;
    private static final int TYPE_INT = 2;
    private static final int TYPE_LONG = 3;
    private static final int TYPE_FLOAT = 4;
    private static final int TYPE_BOOLEAN = 5;
    private static String EXTRA_TYPE = "type";
    private static String EXTRA_KEY = "key";
    private static String EXTRA_VALUE = "value";

    /**
     * No setup is needed because all state lives in the cache singleton.
     */
    @Override
    public boolean onCreate() {
        return true;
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
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Supplies the helper whose checkProcess decides whether this provider may apply writes.
     */
    protected abstract StableConfigHelper getHelper();

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        // Writes are only applied in the owning process; elsewhere this throws.
        if (!getHelper().checkProcess()) {
            throw new RuntimeException("please check process");
        }
        if (values == null) {
            return 0;
        }
        // A missing type unboxes null and throws NullPointerException; an unknown code matches no
        // case and stores nothing, yet still returns 1.
        int type = values.getAsInteger(EXTRA_TYPE);
        switch (type) {
            case TYPE_STRING:
                // For example, values {type=1, key="k", value="v"} store "v" under "k" as a
                // String.
                StableConfigCache.getInstance().updateString(values.getAsString(EXTRA_KEY), values.getAsString(EXTRA_VALUE));
                break;
            case TYPE_BOOLEAN:
                StableConfigCache.getInstance().updateBoolean(values.getAsString(EXTRA_KEY), values.getAsBoolean(EXTRA_VALUE));
                break;
            case TYPE_FLOAT:
                StableConfigCache.getInstance().updateFloat(values.getAsString(EXTRA_KEY), values.getAsFloat(EXTRA_VALUE));
                break;
            case TYPE_INT:
                StableConfigCache.getInstance().updateInt(values.getAsString(EXTRA_KEY), values.getAsInteger(EXTRA_VALUE));
                break;
            case TYPE_LONG:
                StableConfigCache.getInstance().updateLong(values.getAsString(EXTRA_KEY), values.getAsLong(EXTRA_VALUE));
                break;
        }
        // Reports one changed row for any non-null values, whatever the type.
        return 1;
    }

    private static ContentResolver getResolver() {
        // The resolver comes from the context held by ContextHolder.
        return ContextHolder.getContext().getContentResolver();
    }

    /**
     * Failures are printed and swallowed, so a failed cross-process write leaves the caller
     * unaware, and the row count is discarded.
     */
    private static void safeUpdate(Uri uri, ContentValues values) {
        try {
            getResolver().update(uri, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each sender builds a fresh ContentValues holding the three fields that update reads back.
     */
    public static void updateString(Uri uri, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_STRING);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, value);
        safeUpdate(uri, values);
    }

    public static void updateInt(Uri uri, String key, int value) {
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_INT);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, value);
        safeUpdate(uri, values);
    }

    public static void updateLong(Uri uri, String key, long value) {
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_LONG);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, value);
        safeUpdate(uri, values);
    }

    public static void updateFloat(Uri uri, String key, float value) {
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_FLOAT);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, value);
        safeUpdate(uri, values);
    }

    public static void updateBoolean(Uri uri, String key, boolean value) {
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_BOOLEAN);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, value);
        safeUpdate(uri, values);
    }
}
