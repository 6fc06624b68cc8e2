/*
 * Exposes a typed key-value store held by AppLockServiceConfigManager through a content provider,
 * so other processes can read and write it with plain resolver calls. Static helpers pack a type
 * code, key and value into ContentValues. Setters go through update, while getters and contains go
 * through insert, which the provider answers by returning the base URI with the value text
 * appended after a slash; callers strip that prefix and parse the rest. Every helper calls
 * FixProviderSystemBug before touching the resolver, and resolver exceptions turn into the default
 * value or are dropped.
 */
package com.alterel.provider;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alterel.check.SPRuntimeCheck;
import com.alterel.configmanager.AppLockServiceConfigManager;
import com.telbenex.basesdk.sp.context.ContextHolder;

public class AppLockConfigProvider extends ContentProvider {
    private static final String TAG = "AppLockConfigProvider";
    private static final Uri CONFIG_CONTENT_URI = Uri.parse("content://com.telbenex.provider.applock.config");
    /**
     * Length of the base URI plus one for the slash that insert puts before the value, so a
     * substring from this index leaves only the value text. For example, a stored long of 42 comes
     * back as the base URI followed by /42 and yields "42".
     */
    private static final int LENGTH_CONTENT_URI = CONFIG_CONTENT_URI.toString().length() + 1;
    private static String EXTRA_TYPE = "type";
    private static String EXTRA_KEY = "key";
    private static String EXTRA_VALUE = "value";
    /**
     * Type codes sent under EXTRA_TYPE. Insert and update use them to pick the typed manager
     * accessor, and any other code matches no branch.
     */
    private static final int TYPE_BOOLEAN = 1;
    private static final int TYPE_STRING = 4;
    private static final int TYPE_INT = 2;
    private static final int TYPE_LONG = 3;

    /**
     * Guard for FixProviderSystemBug, read and set only while holding s_LockFixedBug, so the
     * client is acquired at most once per process.
     */
    private static boolean s_bFixedSysBug = false;
    private static ContentProviderClient s_cpClientFixer = null;
    private static Object s_LockFixedBug = new Object();

    @Override
    public boolean onCreate() {
        // Marks the hosting process as the service process. Insert and update check this through
        // CheckServiceProcess before using the manager.
        SPRuntimeCheck.SetServiceProcess();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String strValue = "";
        SPRuntimeCheck.CheckServiceProcess();
        // Unboxes the type code, so values must carry an EXTRA_TYPE entry; a missing one throws
        // here.
        int typ = values.getAsInteger(EXTRA_TYPE);
        if (typ == TYPE_BOOLEAN) {
            // Each branch asks the manager for the key with the caller's value as the default and
            // turns the result into text by concatenation, so booleans come back as true or false
            // and numbers in decimal.
            strValue = strValue + AppLockServiceConfigManager.getInstanse(getContext()).getBooleanValue(values.getAsString(EXTRA_KEY), values.getAsBoolean(EXTRA_VALUE));
        } else if (typ == TYPE_STRING) {
            String str = AppLockServiceConfigManager.getInstanse(getContext()).getStringValue(values.getAsString(EXTRA_KEY), values.getAsString(EXTRA_VALUE));
            // A null string cannot be carried in the URI, so the whole insert returns null and the
            // client getter falls back to its own default.
            if (str == null) {
                return null;
            }
            strValue = strValue + str;
        } else if (typ == TYPE_INT) {
            strValue = strValue + AppLockServiceConfigManager.getInstanse(getContext()).getIntValue(values.getAsString(EXTRA_KEY), values.getAsInteger(EXTRA_VALUE));
        } else if (typ == TYPE_LONG) {
            strValue = strValue + AppLockServiceConfigManager.getInstanse(getContext()).getLongValue(values.getAsString(EXTRA_KEY), values.getAsLong(EXTRA_VALUE));
        }

        // An unknown type code leaves strValue empty, giving the base URI plus a bare slash. The
        // numeric getters treat that empty remainder as missing and return their default.
        return Uri.parse(CONFIG_CONTENT_URI.toString() + "/" + strValue);
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String s, String[] strings) {
        SPRuntimeCheck.CheckServiceProcess();
        int typ = values.getAsInteger(EXTRA_TYPE);
        if (typ == TYPE_BOOLEAN) {
            AppLockServiceConfigManager.getInstanse(getContext()).setBooleanValue(values.getAsString(EXTRA_KEY), values.getAsBoolean(EXTRA_VALUE));
        } else if (typ == TYPE_STRING) {
            AppLockServiceConfigManager.getInstanse(getContext()).setStringValue(values.getAsString(EXTRA_KEY), values.getAsString(EXTRA_VALUE));
        } else if (typ == TYPE_INT) {
            AppLockServiceConfigManager.getInstanse(getContext()).setIntValue(values.getAsString(EXTRA_KEY), values.getAsInteger(EXTRA_VALUE));
        } else if (typ == TYPE_LONG) {
            AppLockServiceConfigManager.getInstanse(getContext()).setLongValue(values.getAsString(EXTRA_KEY), values.getAsLong(EXTRA_VALUE));
        }
        // Reports one row changed even when the type code matched no branch.
        return 1;
    }

    private static ContentResolver getCr() {
        return ContextHolder.getContext().getContentResolver();
    }

    /**
     * On API levels 16 to 18, acquires a ContentProviderClient for this authority once and keeps
     * it in a static field for the rest of the process. On other levels it only sets the flag.
     */
    private static void FixProviderSystemBug() {
        synchronized (s_LockFixedBug) {
            if (s_bFixedSysBug) {
                return;
            } else {
                // The flag is set before acquiring, so a skipped or failed acquire is never tried
                // again.
                s_bFixedSysBug = true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                s_cpClientFixer = getCr().acquireContentProviderClient(CONFIG_CONTENT_URI);
            }
        }
    }

    /**
     * Probes the key as a long twice, with defaults 0 and 1. If both answers are the same URI, the
     * stored value did not follow the default, so the key exists. A null first answer means the
     * call failed and counts as absent.
     */
    public static boolean contains(String key) {
        FixProviderSystemBug();
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_LONG);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, 0);
        Uri uri = safeInsert(values);
        if (uri == null) {
            return false;
        }
        values.put(EXTRA_VALUE, 1);
        Uri uri2 = safeInsert(values);
        if (uri2 != null && uri.toString().equals(uri2.toString())) {
            return true;
        }
        // Text that is not a number reads back as either default above, so it is asked for as text.
        return getStringValue(key, null) != null;
    }


    public static void setBooleanValue(String key, boolean bval) {
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_BOOLEAN);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, bval);
        FixProviderSystemBug();
        safeUpdate(values);
    }

    public static void setLongValue(String key, long lVal) {
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_LONG);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, lVal);
        FixProviderSystemBug();
        safeUpdate(values);
    }

    /**
     * Resolver errors on writes are swallowed, so a failed set gives the caller no signal.
     */
    private static void safeUpdate(ContentValues values) {
        try {
            getCr().update(CONFIG_CONTENT_URI, values, null, null);
        } catch (Exception e) {
        }
    }

    public static void setIntValue(String key, int iVal) {
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_INT);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, iVal);
        FixProviderSystemBug();
        safeUpdate(values);
    }

    public static void setStringValue(String key, String strVal) {
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_STRING);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, strVal);
        FixProviderSystemBug();
        safeUpdate(values);
    }

    /**
     * Sends defVal along so the provider can answer with it when the key is absent. A null URI or
     * an empty remainder also returns defVal, and non-numeric text reaching Long.parseLong throws
     * NumberFormatException to the caller.
     */
    public static long getLongValue(String key, long defVal) {
        FixProviderSystemBug();
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_LONG);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, defVal);
        Uri uri = safeInsert(values);
        if (uri == null) {
            return defVal;
        }

        String str = uri.toString().substring(LENGTH_CONTENT_URI);
        if (TextUtils.isEmpty(str)) {
            return defVal;
        }
        return Long.parseLong(str);
    }

    public static boolean getBooleanValue(String key, boolean defVal) {
        FixProviderSystemBug();
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_BOOLEAN);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, defVal);
        Uri uri = safeInsert(values);
        if (uri == null) {
            return defVal;
        }
        String str = uri.toString().substring(LENGTH_CONTENT_URI);
        // Unlike the numeric getters, empty text is not treated as missing. Boolean.parseBoolean
        // gives true only for "true" in any case, and false for anything else, including "".
        return Boolean.parseBoolean(str);
    }

    /**
     * Shared read path: a resolver exception is printed and becomes null, which every getter maps
     * to its default.
     */
    private static Uri safeInsert(final ContentValues values) {
        Uri uri = null;
        try {
            uri = getCr().insert(CONFIG_CONTENT_URI, values);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Same round trip as getLongValue through the int accessor. A failed call or empty text
     * returns defVal.
     */
    public static int getIntValue(String key, int defVal) {
        FixProviderSystemBug();
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_INT);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, defVal);
        Uri uri = safeInsert(values);
        if (uri == null) {
            return defVal;
        }
        String str = uri.toString().substring(LENGTH_CONTENT_URI);
        if (TextUtils.isEmpty(str)) {
            return defVal;
        }
        return Integer.parseInt(str);
    }

    public static String getStringValue(String key, String defVal) {
        FixProviderSystemBug();
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_STRING);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, defVal);
        Uri uri = safeInsert(values);
        if (uri == null) {
            return defVal;
        }
        // The remainder is returned as is, so a stored empty string yields "" rather than defVal.
        // Only a null from the manager reaches defVal, through the null URI that insert returns.
        return String.valueOf(uri.toString().substring(LENGTH_CONTENT_URI));
    }

    /**
     * Ignores null or empty keys, then asks the resolver to delete rows whose key matches. Any
     * resolver error is swallowed.
     */
    public static void removeKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        FixProviderSystemBug();
        ContentValues values = new ContentValues();
        values.put(EXTRA_KEY, key);
        try {
            getCr().delete(CONFIG_CONTENT_URI, EXTRA_KEY + "=?", new String[]{key});
        } catch (Exception e) {
        }
    }
}
