/*
 * Package-private hooks that receive a SQLiteOpenHelper once it is ready, plus the database create
 * and version-upgrade events.
 */
package com.telbenex.business.sdk.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

interface DatabaseCallback {
    void onHelperReady(SQLiteOpenHelper helper);

    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
