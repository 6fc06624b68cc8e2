/*
 * Stores search history titles in a single-column SQLite table, reached through one lazily created
 * instance whose database helper is built from the SDK manager's context. Reads list entries
 * newest first by their autoincrement id. Adding first looks for an identical title and inserts
 * only when none exists. Removing deletes by exact title, and clearing deletes every row. The
 * database calls sit in try blocks that swallow exceptions, so failures show up as null or
 * negative return values instead of thrown errors.
 */
package com.telbenex.business.sdk.search.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.search.model.TrendingSearchData;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDb {

    /**
     * Created on the first getInstance call; the synchronized accessor keeps two threads from
     * building separate helpers.
     */
    private static SearchHistoryDb instance;
    private HistoryOpenHelper helper;

    /**
     * Opens version 1 of the database, and onCreate builds the table only when it is missing.
     */
    public class HistoryOpenHelper extends SQLiteOpenHelper {

        protected HistoryOpenHelper(Context context) {
            super(context, "launcher_other.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int old, int now) {
        }

        /**
         * A downgrade discards all stored history, because the table is dropped and then recreated
         * empty.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropTable(db);
            onCreate(db);
        }

        private void dropTable(SQLiteDatabase db) {
            db.execSQL(String.format("DROP TABLE IF EXISTS %s", "search_history"));
        }
    }

    /**
     * Takes the context from the SDK manager at first use; SQLiteOpenHelper opens the database
     * lazily on the first read or write call.
     */
    private SearchHistoryDb() {
        Context context = BusinessSdkManager.getInstance().getContext();
        helper = new HistoryOpenHelper(context);
    }

    public static synchronized SearchHistoryDb getInstance() {
        if (instance == null) {
            instance = new SearchHistoryDb();
        }
        return instance;
    }

    /**
     * Because _id autoincrements, sorting it descending puts the most recently added title first.
     * Returns null rather than an empty list when the table has no rows or the query fails, so
     * callers must check for null. Each returned item has only its title set.
     */
    public List<TrendingSearchData> queryHistory() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query("search_history", null, null, null, null, null,
                    "_id DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            List<TrendingSearchData> result = new ArrayList<>();
            int index = cursor.getColumnIndex("title");
            do {
                String title = cursor.getString(index);
                TrendingSearchData data = new TrendingSearchData();
                data.setTitle(title);
                result.add(data);
            } while (cursor.moveToNext());
            return result;
        } catch (Exception ignore) {
            // ignore
        } finally {
            // Runs on the normal return, on the empty-table return and after a swallowed
            // exception, so the cursor is closed on every path.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return null;
    }

    /**
     * Deletes every row whose title matches exactly and returns the number removed, which is 0
     * when none match, or -1 if the delete throws.
     */
    public int removeHistory(String title) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            return db.delete("search_history", "title=?", new String[] { title });
        } catch (Exception ignore) {
            // ignore
        }
        return -1;
    }

    // returns -2 when the title is already stored, -1 on failure
    public long addHistory(TrendingSearchData data) {
        // The lookup matches on getText, the same title that toContentValues writes, so duplicates
        // are judged by exact title. If the lookup itself throws, the method still goes on to try
        // the insert.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // check if this item is already exist in database
            cursor = db.query("search_history", null, "title=?",
                    new String[] { data.getText() }, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return -2;
                }
            }
        } catch (Exception ignore) {
            // ignore
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        // A null title yields null values and a -1 result, so it is never stored. Otherwise insert
        // returns the new row id, or -1 when SQLite reports failure.
        ContentValues values = data.toContentValues();
        if (values != null) {
            try {
                return helper.getReadableDatabase().insert("search_history", null, values);
            } catch (Exception ignore) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Passing no where clause deletes all rows, and delete then returns how many were removed; -1
     * means the call threw.
     */
    public int clearHistory() {
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            return db.delete("search_history", null, null);
        } catch (Exception ignore) {
        }
        return -1;
    }

}
