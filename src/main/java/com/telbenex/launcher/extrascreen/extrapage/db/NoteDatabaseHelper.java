/*
 * Creates and opens the notebook's SQLite database through SQLiteOpenHelper. On first open,
 * onCreate builds the single Diary table, whose id column numbers the notes itself.
 */
package com.telbenex.launcher.extrascreen.extrapage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The notebook's database: one "Diary" table of notes (date, title, content, image tag).
 */
public class NoteDatabaseHelper extends SQLiteOpenHelper {

    public NoteDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table Diary (id integer primary key autoincrement, date text, title text,"
                + " content text, tag text)");
    }

    /**
     * A higher version number leaves the existing table and rows as they are, because no migration
     * runs here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
