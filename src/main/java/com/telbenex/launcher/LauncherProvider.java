/*
 * Serves the launcher's SQLite database to content resolvers. The first path segment of a uri is
 * used as the table name, and a second segment is treated as a row id. For query, delete and
 * update, where and args turn that id into an "_id=?" test that is bound as the first argument.
 * Writes notify observers of the uri only when something changed, and query cursors watch that
 * same uri, so open cursors learn of those changes.
 */
package com.telbenex.launcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.telbenex.launcher.gesture.GestureDatabaseHelper;

/**
 * The launcher's database: the home-screen items (favorites) and the gesture actions. A uri names a table, and a
 * trailing number one row of it.
 */
public class LauncherProvider extends ContentProvider {
    static final String DATABASE_NAME = "launcher.db";
    /**
     * onUpgrade drops both tables, so raising this number wipes every stored home-screen item and
     * gesture action.
     */
    private static final int DATABASE_VERSION = 1;

    public static final Uri ACTION_CONTENT_URI = LauncherSettings.ActionsContract.CONTENT_URI;

    private DatabaseHelper helper;

    public static Uri getActionUri(long id) {
        return ContentUris.withAppendedId(ACTION_CONTENT_URI, id);
    }

    static class DatabaseHelper extends SQLiteOpenHelper {
        private final Context context;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet; appWidgetId defaults to -1 for
            // rows that hold no widget.
            db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
                    + " container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER,"
                    + " spanY INTEGER, itemType INTEGER, itemFlags INTEGER DEFAULT 0, appWidgetId INTEGER NOT NULL"
                    + " DEFAULT -1, iconPackage TEXT, iconResource TEXT, icon BLOB, category TEXT, uri TEXT,"
                    + " displayTitle TEXT, processedIcon BLOB, appLastUpdate INTEGER DEFAULT 0)");
            // the gesture actions' table, with their default actions
            GestureDatabaseHelper.createTable(context, db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops and rebuilds both tables instead of migrating them, so no rows survive an
            // upgrade.
            db.execSQL("DROP TABLE IF EXISTS favorites");
            db.execSQL("DROP TABLE IF EXISTS " + LauncherSettings.ActionsContract.TABLE);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        // The table is whatever the first segment names; a uri with no path segment fails here.
        return uri.getPathSegments().get(0);
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        // For .../favorites/5 with selection "screen=?", this gives "_id=? AND (screen=?)". The
        // parentheses keep an OR in the caller's selection from escaping the id test.
        return TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    /** The row id of a one-row uri comes first among the arguments. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        // With args ["2"] and uri .../favorites/5, the result is ["5", "2"], matching the "_id=?"
        // placed first by where.
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, n);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table(uri));
        Cursor cursor = qb.query(helper.getReadableDatabase(), projection, where(uri, selection), args(uri, selectionArgs),
                null, null, sortOrder);
        // Lets the cursor hear notifyChange calls made on this uri by insert, delete and update.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // For example, .../action gives "vnd.android.cursor.dir/action" and .../action/3 gives
        // "vnd.android.cursor.item/action".
        return (uri.getPathSegments().size() < 2 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/")
                + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure; no change is announced then, and the caller
        // gets null.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), where(uri, selection), args(uri, selectionArgs));
        // Observers are woken only when at least one row was removed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
