/*
 * Keeps one SQLiteOpenHelper for the launcher_records.db file, built on the launcher's context the
 * first time getInstance is called. It creates the single table from AppRuntime's statement.
 */
package com.telbenex.launcher.database.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.database.entity.AppRuntime;

/**
 * The launcher's records database (the apps' use times), behind DbProvider.
 */
public class LauncherDatabase extends SQLiteOpenHelper {
    private static final String NAME = "launcher_records.db";
    private static final int VERSION = 1;

    private static LauncherDatabase instance;

    private LauncherDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    /**
     * Synchronized so that callers racing on first use share one helper.
     */
    public static synchronized LauncherDatabase getInstance() {
        if (instance == null) {
            instance = new LauncherDatabase(LauncherHolder.getInstance().getContext());
        }
        return instance;
    }

    /** Opens (and makes, the first time) the database ahead of its first use. */
    public void prepare() {
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AppRuntime.getCreateSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when VERSION is above the version stored in the database file.
        db.execSQL(AppRuntime.getCreateSql());
    }
}
