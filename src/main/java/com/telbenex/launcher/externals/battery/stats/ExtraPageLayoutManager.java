/*
 * Keeps one SQLite helper over the process_stats table of battery_stats.db, where each row holds a
 * package name, a sampling time compared against System.currentTimeMillis() and a CPU time. The
 * three transaction methods act on the same writable database that insert uses, so inserts placed
 * between beginTransaction and endTransaction are kept only if setTransactionSuccessful was called
 * first. queryProcessStats hands back every row, and deleteExpiredRecords trims rows by their
 * sys_time.
 */
package com.telbenex.launcher.externals.battery.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The battery saver's database of per-package CPU time samples (BatteryRankTask writes them each
 * hour, DailyCpuUsage sums the last day). Samples older than two days are deleted.
 */
public class ExtraPageLayoutManager extends SQLiteOpenHelper {
    public static String selfPackageName = "com.telbenex.launcher";
    private static final String TABLE = "process_stats";
    private static final long KEEP_MS = 2 * 86400000L;
    private static ExtraPageLayoutManager instance;

    /**
     * The first call builds the instance on the application context, so it holds no activity, and
     * sets selfPackageName to the running app's package name. Later calls ignore the context they
     * pass.
     */
    public static synchronized ExtraPageLayoutManager getInstance(Context context) {
        if (instance == null) {
            instance = new ExtraPageLayoutManager(context.getApplicationContext());
            selfPackageName = context.getPackageName();
        }
        return instance;
    }

    private ExtraPageLayoutManager(Context context) {
        super(context, "battery_stats.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "pro_name TEXT, sys_time INTEGER, cpu_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }

    public long insert(ContentValues values) {
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Deletes rows whose sys_time is more than KEEP_MS (172,800,000 ms) before now. For example,
     * at now = 200,000,000 every row below 27,200,000 goes. Returns how many rows were deleted.
     */
    public int deleteExpiredRecords() {
        return getWritableDatabase().delete(TABLE, "sys_time < ?",
                new String[]{String.valueOf(System.currentTimeMillis() - KEEP_MS)});
    }

    /**
     * Returns all rows in no set order, and the caller must close the cursor.
     */
    public Cursor queryProcessStats() {
        return getReadableDatabase().query(TABLE, new String[]{"pro_name", "sys_time", "cpu_time"},
                null, null, null, null, null);
    }
}
