/*
 * A UriMatcher routes three URI forms to the filtered numbers table of the shared
 * ContactsDatabase. The table URI and the table URI with an id serve query, delete and update,
 * while insert accepts only the table URI. The increment URI adds one to a row's times_filtered.
 * Queries register the filtered numbers URI for notifications and each successful write notifies
 * it, so open cursors learn of changes.
 */
package com.welrovan.dialer.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Serves the blocked numbers of {@link ContactsDatabase} at {@link DialerContract.FilteredNumbers}.
 */
public class FilteredNumberProvider extends ContentProvider {
    private static final int FILTERED_NUMBERS_TABLE = 1;
    private static final int FILTERED_NUMBERS_TABLE_ID = 2;
    private static final int FILTERED_NUMBERS_INCREMENT_FILTERED_COUNT = 3;

    /**
     * Filled in onCreate, which the system calls before any query or write reaches the provider.
     */
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        matcher.addURI(DialerContract.authority, "filtered_numbers_table", FILTERED_NUMBERS_TABLE);
        matcher.addURI(DialerContract.authority, "filtered_numbers_table/#", FILTERED_NUMBERS_TABLE_ID);
        matcher.addURI(DialerContract.authority, "filtered_numbers_increment_filtered_count/#",
                FILTERED_NUMBERS_INCREMENT_FILTERED_COUNT);
        return true;
    }

    private SQLiteDatabase database() {
        return ContactsDatabase.getInstance(getContext()).getWritableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // whereOf throws IllegalArgumentException for the increment URI and for unknown URIs, so
        // querying those fails.
        Cursor c = database().query(ContactsDatabase.TABLE_FILTERED_NUMBERS, projection,
                whereOf(uri, selection), argsOf(uri, selectionArgs), null, null, sortOrder);
        if (c != null) {
            // The notification URI is the whole table's, whatever URI was queried, so any write
            // notifies every open cursor.
            c.setNotificationUri(getContext().getContentResolver(), DialerContract.FilteredNumbers.filteredNumbersUri);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (matcher.match(uri) != FILTERED_NUMBERS_TABLE) {
            throw new IllegalArgumentException("Unsupported uri: " + uri);
        }
        // SQLiteDatabase.insert returns -1 on failure, which gives null here and no notification.
        long id = database().insert(ContactsDatabase.TABLE_FILTERED_NUMBERS, null, values);
        if (id < 0) {
            return null;
        }
        notifyChange();
        // For example, a new row id 7 gives the table URI with "/7" appended.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = database().delete(ContactsDatabase.TABLE_FILTERED_NUMBERS,
                whereOf(uri, selection), argsOf(uri, selectionArgs));
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Values and selection are ignored, the id comes from the numeric last segment that the
        // '#' pattern requires, and 1 is returned even when no row has that id.
        if (matcher.match(uri) == FILTERED_NUMBERS_INCREMENT_FILTERED_COUNT) {
            database().execSQL("UPDATE " + ContactsDatabase.TABLE_FILTERED_NUMBERS
                    + " SET times_filtered = times_filtered + 1 WHERE _id = ?", new Object[]{ContentUris.parseId(uri)});
            notifyChange();
            return 1;
        }
        int count = database().update(ContactsDatabase.TABLE_FILTERED_NUMBERS, values,
                whereOf(uri, selection), argsOf(uri, selectionArgs));
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    private String whereOf(Uri uri, String selection) {
        switch (matcher.match(uri)) {
            case FILTERED_NUMBERS_TABLE:
                return selection;
            case FILTERED_NUMBERS_TABLE_ID:
                // The caller's selection is wrapped in parentheses so an OR inside it can't escape
                // the id test: "a = 1 OR b = 2" becomes "_id = ? AND (a = 1 OR b = 2)".
                return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
            default:
                throw new IllegalArgumentException("Unsupported uri: " + uri);
        }
    }

    private String[] argsOf(Uri uri, String[] selectionArgs) {
        if (matcher.match(uri) != FILTERED_NUMBERS_TABLE_ID) {
            return selectionArgs;
        }
        // The id goes first because its placeholder comes first in the where clause. For "/5" with
        // arguments ["x"], the result is ["5", "x"].
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[extra + 1];
        args[0] = uri.getLastPathSegment();
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, extra);
        }
        return args;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(DialerContract.FilteredNumbers.filteredNumbersUri, null);
    }
}
