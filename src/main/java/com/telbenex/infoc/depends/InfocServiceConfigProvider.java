/*
 * Lets processes read and write the launcher's InfocPreferenceConfig through this content
 * provider. Static helpers pack a type code, key and value into ContentValues and send them to
 * CONTENT_URI through the ContentResolver of the Context in ContextHolder. On the provider side,
 * insert answers reads by appending the result to CONTENT_URI, which the helpers strip with
 * prefixLength and parse. update applies writes, and delete removes a key. Read helpers fall back
 * to their default when the insert fails, while write helpers drop failures.
 */
package com.telbenex.infoc.depends;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.telbenex.infoc.ProcessRole;
import com.telbenex.launcher.constants.BuildConfig;

/*
 * Exposes InfocPreferenceConfig values to other processes: insert reads a value, update writes one
 */
public class InfocServiceConfigProvider extends ContentProvider {
    /**
     * Its authority is the launcher package name plus .infocservice.config, and Android routes
     * calls only if this matches the provider's declared authority.
     */
    public static final Uri CONTENT_URI =
            Uri.parse("content://" + BuildConfig.LAUNCHER_PACKAGE_NAME + ".infocservice.config");

    /**
     * Type codes carried in typeColumn are 1 boolean, 2 int, 3 long, 4 string and 5 float; 6 asks
     * insert whether the key is stored.
     */
    private static String typeColumn = "type";
    private static String keyColumn = "key";
    private static String valueColumn = "value";

    private static boolean initialized = false;
    /**
     * Acquired once by initProviderClient, only on API 16 to 18, and then kept in this static
     * field; on other levels it stays null.
     */
    private static ContentProviderClient providerClient = null;

    // Length of CONTENT_URI plus the "/" before the returned value
    private static final int prefixLength = CONTENT_URI.toString().length() + 1;

    /**
     * Guards initialized and providerClient so that concurrent first callers acquire at most one
     * client.
     */
    private static Object lock = new Object();

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The key is taken from selectionArgs[0], and uri and selection are ignored; null or empty
        // selectionArgs throws. removeKey sends the key as that single argument.
        InfocPreferenceConfig.getInstance().removeKey(selectionArgs[0]);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ProcessRole.requireLauncherProcess();

        String value = "";

        // typeColumn must be present, because a missing entry unboxes null and throws
        // NullPointerException. Types 1, 2, 3 and 5 also need a value entry for the same reason. Any
        // type outside 1 to 6 matches no branch and leaves value empty.
        int type = values.getAsInteger(typeColumn);
        if (type == 1) {
            // Boolean
            boolean defValue = values.getAsBoolean(valueColumn);
            value += InfocPreferenceConfig.getInstance().getBooleanValue(
                    values.getAsString(keyColumn), defValue);
        } else if (type == 4) {
            // String
            String defValue = values.getAsString(valueColumn);
            value += InfocPreferenceConfig.getInstance().getStringValue(
                    values.getAsString(keyColumn), defValue);
        } else if (type == 2) {
            // int
            int defvalue = values.getAsInteger(valueColumn);
            value += InfocPreferenceConfig.getInstance().getIntValue(
                    values.getAsString(keyColumn), defvalue);
        } else if (type == 3) {
            long defValue = values.getAsLong(valueColumn);
            value += InfocPreferenceConfig.getInstance().getLongValue(
                    values.getAsString(keyColumn), defValue);
        } else if (type == 5) {
            float defValue = values.getAsFloat(valueColumn);
            value += InfocPreferenceConfig.getInstance().getFloatValue(
                    values.getAsString(keyColumn), defValue);
        } else if (type == 6) {
            value += InfocPreferenceConfig.getInstance().hasKey(values.getAsString(keyColumn));
        }

        // The result travels as the URI's last part: an int 42 becomes CONTENT_URI/42, a null
        // string becomes CONTENT_URI/null, and type 6 gives true or false.
        return Uri.parse(CONTENT_URI.toString() + "/" + value);
    }

    @Override
    public boolean onCreate() {
        // Android calls onCreate before the provider serves insert or update, so the process flags
        // are reset ahead of the requireLauncherProcess checks.
        ProcessRole.resetProcessFlags();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Reads go through insert instead, so query returns no cursor.
        return null;
    }

    /**
     * Writes the value column under key for types 1 to 5. Other types write nothing. It returns 1
     * whatever the type.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        ProcessRole.requireLauncherProcess();

        // Unboxes typeColumn as insert does: a missing entry throws NullPointerException before
        // any write.
        int type = values.getAsInteger(typeColumn);
        // Boolean
        if (type == 1) {
            InfocPreferenceConfig.getInstance().setBooleanValue(
                    values.getAsString(keyColumn),
                    values.getAsBoolean(valueColumn));
        } else if (type == 4) {
            // String
            InfocPreferenceConfig.getInstance().setStringValue(
                    values.getAsString(keyColumn),
                    values.getAsString(valueColumn));
        } else if (type == 2) {
            // int
            InfocPreferenceConfig.getInstance().setIntValue(
                    values.getAsString(keyColumn),
                    values.getAsInteger(valueColumn));
        } else if (type == 3) {
            InfocPreferenceConfig.getInstance().setLongValue(
                    values.getAsString(keyColumn),
                    values.getAsLong(valueColumn));
        } else if (type == 5) {
            InfocPreferenceConfig.getInstance().setFloatValue(
                    values.getAsString(keyColumn),
                    values.getAsFloat(valueColumn));
        }

        return 1;
    }

    private static ContentResolver getContentResolver() {
        Context context = ContextHolder.getInstance().getContext();
        // Without a Context set, this throws NullPointerException. insertValues, sendUpdate and
        // removeKey catch it, but initProviderClient does not.
        return context.getContentResolver();
    }

    private static void initProviderClient() {
        synchronized (lock) {
            if (initialized)
                return;
            // Set before acquiring, so a later call never retries, even if acquisition returned
            // null or threw.
            initialized = true;

            // Only API 16 to 18 acquire and hold a client; on other levels the helpers use the
            // resolver calls alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                providerClient = getContentResolver().acquireContentProviderClient(
                        InfocServiceConfigProvider.CONTENT_URI);
            }
        }
    }

    /**
     * Insert only reads, so nothing is stored here. True means the launcher holds key, whatever
     * its type. False means it does not, or insert returned null or threw.
     */
    public static boolean hasKey(String key) {
        initProviderClient();

        ContentValues cv = new ContentValues();
        cv.put(typeColumn, 6);
        cv.put(keyColumn, key);

        Uri u = insertValues(cv);
        return null != u && Boolean.parseBoolean(u.toString().substring(prefixLength));
    }

    public static void setBoolean(String key, boolean value) {
        ContentValues cv = new ContentValues();
        cv.put(typeColumn, 1);
        cv.put(keyColumn, key);
        cv.put(valueColumn, value);

        initProviderClient();

        sendUpdate(cv);
    }

    public static void setLong(String key, long value) {
        ContentValues cv = new ContentValues();
        cv.put(typeColumn, 3);
        cv.put(keyColumn, key);
        cv.put(valueColumn, value);

        initProviderClient();

        sendUpdate(cv);
    }

    private static void sendUpdate(ContentValues cv) {
        // Any exception is dropped without logging, unlike insertValues, which prints the stack
        // trace, so a failed write is invisible to the setX caller.
        try {
            getContentResolver().update(CONTENT_URI, cv, null, null);
        } catch (Exception e) {
        }
    }

    public static void setInt(String key, int value) {
        ContentValues cv = new ContentValues();
        cv.put(typeColumn, 2);
        cv.put(keyColumn, key);
        cv.put(valueColumn, value);

        initProviderClient();

        sendUpdate(cv);
    }

    public static void setFloat(String key, float value) {
        ContentValues cv = new ContentValues();
        cv.put(typeColumn, 5);
        cv.put(keyColumn, key);
        cv.put(valueColumn, value);
        initProviderClient();
        sendUpdate(cv);
    }

    public static void setString(String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put(typeColumn, 4);
        cv.put(keyColumn, key);
        cv.put(valueColumn, value);

        initProviderClient();

        sendUpdate(cv);
    }

    public static long getLong(String key, long defaultValue) {
        initProviderClient();

        ContentValues cv = new ContentValues();
        cv.put(typeColumn, 3);
        cv.put(keyColumn, key);
        // The default travels in the value column because insert unboxes it and passes it to
        // getLongValue as the fallback.
        cv.put(valueColumn, defaultValue);

        Uri u = insertValues(cv);
        // insertValues returns null when the insert threw or the provider returned null.
        if (u == null)
            return defaultValue;

        String value = u.toString().substring(prefixLength);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        else {
            // A non-numeric suffix makes Long.parseLong throw NumberFormatException, which reaches
            // the caller.
            return Long.parseLong(value);
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        initProviderClient();

        ContentValues cv = new ContentValues();
        cv.put(typeColumn, 1);
        cv.put(keyColumn, key);
        cv.put(valueColumn, defaultValue);

        Uri u = insertValues(cv);
        if (u == null)
            return defaultValue;

        String value = u.toString().substring(prefixLength);
        // An empty suffix parses as false rather than defaultValue, and so does any text other
        // than true, ignoring case.
        return Boolean.parseBoolean(value);
    }

    private static Uri insertValues(ContentValues cv) {
        Uri u = null;

        try {
            u = getContentResolver().insert(CONTENT_URI, cv);
        } catch (Exception e) {
            // Logs and returns null, so each read helper falls back to its default, or hasKey to
            // false, on failure.
            e.printStackTrace();
        }

        return u;
    }

    public static int getInt(String key, int defaultValue) {
        initProviderClient();

        ContentValues cv = new ContentValues();
        cv.put(typeColumn, 2);
        cv.put(keyColumn, key);
        cv.put(valueColumn, defaultValue);

        Uri u = insertValues(cv);
        if (u == null)
            return defaultValue;

        String value = u.toString().substring(prefixLength);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // Integer.parseInt throws NumberFormatException on a non-numeric or out-of-range suffix;
        // an empty suffix has already become defaultValue.
        return Integer.parseInt(value);
    }

    public static float getFloat(String key, float defaultValue) {
        initProviderClient();
        ContentValues cv = new ContentValues();
        cv.put(typeColumn, 5);
        cv.put(keyColumn, key);
        cv.put(valueColumn, defaultValue);
        Uri u = insertValues(cv);

        if (u == null)
            return defaultValue;
        String value = "";
        value = u.toString().substring(prefixLength);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // Float.valueOf accepts forms such as 1.5 or 1e3; other text throws NumberFormatException
        // to the caller.
        return Float.valueOf(value);
    }

    /**
     * Returns the suffix as it is, so a stored empty string comes back as "". A "null" suffix
     * comes back as null when defaultValue is null.
     */
    public static String getString(String key, String defaultValue) {
        initProviderClient();

        ContentValues cv = new ContentValues();
        cv.put(typeColumn, 4);
        cv.put(keyColumn, key);
        cv.put(valueColumn, defaultValue);

        Uri u = insertValues(cv);
        if (u == null)
            return defaultValue;
        String strUri = u.toString();
        String value = String.valueOf(strUri.substring(prefixLength));
        if (defaultValue == null && "null".equals(value)) {
            return defaultValue;
        }
        return value;
    }

    public static void removeKey(String key) {
        // An empty or null key returns here, so delete never receives one from this helper.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        initProviderClient();

        ContentValues cv = new ContentValues();
        cv.put(keyColumn, key);

        try {
            // The key goes as the sole selection argument, which is what delete reads; exceptions,
            // including a missing Context, are ignored.
            getContentResolver().delete(CONTENT_URI,
                    keyColumn + "=?", new String[] {
                        key
                    });
        } catch (Exception e) {
        }
    }
}
