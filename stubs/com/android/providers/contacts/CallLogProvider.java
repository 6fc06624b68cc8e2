// Stand-in for the device's call log provider (Android's CallLogProvider, authority call_log), which Robolectric lacks: the calls table with CallLog.Calls' columns on SQLite, newest first, with the "limit" parameter.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

/**
 * Keeps calls in one SQLite table whose columns come from the two lists. Each uri goes through
 * where(), which adds an _id clause for calls/#. CallLog.CONTENT_URI is notified after every
 * insert, and after updates or deletes that change rows.
 */
public class CallLogProvider extends ContentProvider {
    private static final int CALLS = 1;
    private static final int CALLS_ID = 2;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALLS_ID);
    }

    private static final String[] TEXT_COLUMNS = {"number", "name", "numberlabel", "countryiso", "voicemail_uri",
            "geocoded_location", "lookup_uri", "matched_number", "normalized_number", "formatted_number", "photo_uri",
            "post_dial_digits", "via_number", "transcription", "subscription_component_name", "subscription_id",
            "phone_account_address"};
    private static final String[] INT_COLUMNS = {"date", "duration", "type", "new", "numbertype", "is_read",
            "presentation", "photo_id", "features", "data_usage", "add_for_all_users", "last_modified"};

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "calllog.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                StringBuilder sql = new StringBuilder("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (String column : TEXT_COLUMNS) {
                    // As on a device, calls without post-dial digits or a via number hold "".
                    boolean emptyDefault = column.equals("post_dial_digits") || column.equals("via_number");
                    sql.append(", ").append(column).append(emptyDefault ? " TEXT NOT NULL DEFAULT ''" : " TEXT");
                }
                for (String column : INT_COLUMNS) {
                    sql.append(", ").append(column).append(" INTEGER");
                }
                db.execSQL(sql.append(")").toString());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri, whereas the device provider returns the MIME type of a calls
        // directory or of a single call.
        return null;
    }

    private String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case CALLS:
                return selection;
            case CALLS_ID:
                String id = "_id = " + ContentUris.parseId(uri);
                return TextUtils.isEmpty(selection) ? id : id + " AND (" + selection + ")";
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = helper.getReadableDatabase().query("calls", projection, where(uri, selection), selectionArgs, null, null,
                TextUtils.isEmpty(sortOrder) ? CallLog.Calls.DEFAULT_SORT_ORDER : sortOrder,
                uri.getQueryParameter(CallLog.Calls.LIMIT_PARAM_KEY));
        c.setNotificationUri(getContext().getContentResolver(), CallLog.CONTENT_URI);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != CALLS) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        long id = helper.getWritableDatabase().insert("calls", null, values);
        getContext().getContentResolver().notifyChange(CallLog.CONTENT_URI, null);
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update("calls", values, where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(CallLog.CONTENT_URI, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete("calls", where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(CallLog.CONTENT_URI, null);
        }
        return count;
    }
}
