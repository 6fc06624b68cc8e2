/*
 * Runs each call() against the writable database from LauncherDatabase: the method name picks the
 * operation, the argument names the table, and the extras carry a JSON string under
 * param_content_values that toValues turns into ContentValues. For find and delete, where() turns
 * those values into an equality clause with positional arguments; add and update store them as the
 * row's values. A find answers each row as a JSON string, an add the new row id, and an update or
 * delete whether any row changed.
 */
package com.telbenex.launcher.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.telbenex.launcher.database.core.LauncherDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Serves the records database to every process through call(): "find", "add", "update" and "delete" on the table
 * named by the call's argument. Rows go both ways as JSON objects: a find's JSON is its filter (each key must
 * equal), an add's or update's its values.
 */
public class DbProvider extends ContentProvider {
    public static final String AUTHORITY = "com.telbenex.launcher.database";

    public static Uri getContentUri() {
        return Uri.parse("content://" + AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here; the database is opened on the first call().
        return true;
    }

    @Override
    public Bundle call(String method, String table, Bundle extras) {
        Bundle result = new Bundle();
        // Without a table or extras the caller gets an empty bundle with no result key.
        if (table == null || extras == null) {
            return result;
        }
        SQLiteDatabase db = LauncherDatabase.getInstance().getWritableDatabase();
        // Every value arrives as text, so SQLite's column affinity decides the type stored in a
        // typed column.
        ContentValues values = toValues(extras.getString("param_content_values"));
        if ("find".equals(method)) {
            result.putStringArrayList("result", find(db, table, values, extras));
        } else if ("add".equals(method)) {
            // insert answers the new row id, or -1 when the row could not be inserted.
            result.putLong("result", db.insert(table, null, values));
        } else if ("update".equals(method)) {
            // A missing param_id reads as 0, so only a row whose id is 0 would change.
            long id = extras.getLong("param_id");
            result.putBoolean("result",
                    db.update(table, values, "id=?", new String[]{String.valueOf(id)}) > 0);
        } else if ("delete".equals(method)) {
            ArrayList<String> args = new ArrayList<String>();
            // An empty filter gives a null clause, and a delete with a null clause removes every
            // row of the table.
            String where = where(values, args);
            result.putBoolean("result", db.delete(table, where, args.toArray(new String[0])) > 0);
        }
        return result;
    }

    private static ArrayList<String> find(SQLiteDatabase db, String table, ContentValues filter, Bundle extras) {
        ArrayList<String> args = new ArrayList<String>();
        String where = where(filter, args);
        // Without param_fetch_count the query has no limit; param_orderby goes straight into ORDER
        // BY, and null leaves the order to SQLite.
        String limit = extras.containsKey("param_fetch_count") ? String.valueOf(extras.getInt("param_fetch_count"))
                : null;
        ArrayList<String> rows = new ArrayList<String>();
        Cursor c = db.query(table, null, where, args.toArray(new String[0]), null, null,
                extras.getString("param_orderby"), limit);
        try {
            while (c.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    try {
                        // Integer columns go out as JSON numbers and other non-null columns as
                        // strings; null columns are left out of the object.
                        if (c.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                            row.put(c.getColumnName(i), c.getLong(i));
                        } else if (!c.isNull(i)) {
                            row.put(c.getColumnName(i), c.getString(i));
                        }
                    } catch (JSONException e) {
                        // not a JSON value
                    }
                }
                rows.add(row.toString());
            }
        } finally {
            c.close();
        }
        return rows;
    }

    private static String where(ContentValues filter, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder();
        // Each argument is added in the same pass as its placeholder, so the two stay aligned
        // whatever order the keys come in: {a: 1, b: x} gives a=? AND b=? with arguments [1, x].
        for (String key : filter.keySet()) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(key).append("=?");
            args.add(filter.getAsString(key));
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static ContentValues toValues(String json) {
        ContentValues values = new ContentValues();
        // Null or empty text gives empty values, which find and delete read as no filter.
        if (TextUtils.isEmpty(json)) {
            return values;
        }
        try {
            // Text that does not parse as a JSON object throws here and leaves the values empty.
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, object.getString(key));
            }
        } catch (JSONException e) {
            // an empty filter or row
        }
        return values;
    }

    /**
     * The Uri-based operations answer nothing; the data is reached only through call().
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
