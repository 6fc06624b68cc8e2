/*
 * Keeps a single SQLite table in theme_cover.db and passes query, insert, update and delete
 * straight through to it with the table name fixed, so callers supply only columns, selection and
 * values. The schema is created on first open, at database version 1.
 */
package com.telbenex.launcher.theme.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The table of the themes' dynamic covers: per theme id whether its cover plays (is_valid, 0 =
 * valid) and when it was first played.
 */
public class ThemeDynamicCoverDao extends SQLiteOpenHelper {
    private static final String TABLE = "dynamic_cover";

    public ThemeDynamicCoverDao(Context context) {
        // The file is created, and onCreate run, on the first getReadableDatabase or
        // getWritableDatabase call, not here.
        super(context, "theme_cover.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, theme_id INTEGER, "
                + "is_valid INTEGER, last_play_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String[] columns, String selection, String[] args, String groupBy, String having,
                        String orderBy, String limit) {
        return getReadableDatabase().query(TABLE, columns, selection, args, groupBy, having, orderBy, limit);
    }

    public long insert(String nullColumnHack, ContentValues values) {
        // Returns the new row id, or -1 if the insert failed.
        return getWritableDatabase().insert(TABLE, nullColumnHack, values);
    }

    public int update(ContentValues values, String where, String[] args) {
        // update and delete return the number of rows affected.
        return getWritableDatabase().update(TABLE, values, where, args);
    }

    public int delete(String where, String[] args) {
        return getWritableDatabase().delete(TABLE, where, args);
    }
}
