/*
 * Base for tables that share one SQLiteOpenHelper received through onHelperReady. Until that call,
 * helper is null and getReadableDb or getWritableDb would throw NullPointerException. Both getters
 * check the handler thread before opening.
 */
package com.telbenex.business.sdk.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/* package */abstract class SQLiteTableBase<T> extends HandlerThreadBase<T>
        implements DatabaseCallback {

    protected SQLiteOpenHelper helper;

    @Override
    public void onHelperReady(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    protected SQLiteDatabase getReadableDb() {
        assertOnHandlerThread();
        return helper.getReadableDatabase();
    }

    protected SQLiteDatabase getWritableDb() {
        assertOnHandlerThread();
        return helper.getWritableDatabase();
    }

    // Error tracking.
    protected void logError(String tableName, Exception e) {
        try {
            Map<String, String> infoc = new HashMap<String, String>();
            infoc.put("table", tableName);
            infoc.put("exp", e.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}
