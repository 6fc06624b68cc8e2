/*
 * Opens sdk_data.db at schema version 1 and passes SQLiteOpenHelper's create and upgrade callbacks
 * to one static DatabaseCallback. init stores the callback, then hands a new helper to
 * onHelperReady. onCreate and onUpgrade fire only later, when a database is first opened, so init
 * must run before any table access.
 */
package com.telbenex.business.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SdkDbHelper extends SQLiteOpenHelper {

    private static DatabaseCallback listener;

    public static void init(Context context, DatabaseCallback callback) {
        listener = callback;
        listener.onHelperReady(new SdkDbHelper(context));
    }

    private SdkDbHelper(Context context) {
        this(context, "sdk_data.db", null, 1);
    }

    public SdkDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        listener.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        listener.onUpgrade(db, oldVersion, newVersion);
    }

}
