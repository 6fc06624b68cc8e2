/*
 * Keeps one version string per data name in the data_ver table and tells an UpdateListener about
 * each successful insert or update, giving the name's index in UpdateItem.sections. Each method
 * asserts the handler thread, opens its own handle from the inherited helper and closes it before
 * returning. Errors are logged and surface as a null version or -1.
 */
package com.telbenex.business.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telbenex.business.sdk.update.net.UpdateItem;

public class DataVersionTable extends SQLiteTableBase<Object> {

    private UpdateListener listener;

    public DataVersionTable(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so a name has at most one row.
        db.execSQL("CREATE TABLE if not exists data_ver ( name TEXT PRIMARY KEY, ver TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public String getVersion(String name) {
        assertOnHandlerThread();

        String result = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDb();
            cursor = db.rawQuery(String.format("select * from %s where %s=?", "data_ver", "name"),
                    new String[] {
                            name
                    });

            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex("ver"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            logError("data_ver", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    public long insertVersion(String name, String ver) {
        assertOnHandlerThread();

        SQLiteDatabase db = null;
        long id = -1;
        try {
            db = getWritableDb();
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("ver", ver);

            // insert returns -1 on failure, including when the name already has a row, so existing
            // names must go through updateVersion.
            id = db.insert("data_ver", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            logError("data_ver", e);
        } finally {
            if (db != null) {
                db.close();
            }
        }

        if (id > 0) {
            // On insert the previous version is reported as an empty string.
            listener.onUpdated(indexOfName(name), "", ver);
        }

        return id;
    }

    public long updateVersion(String name, String ver) {
        assertOnHandlerThread();

        // The old value is read before writing so the listener gets both the old and new versions.
        String old = getVersion(name);
        SQLiteDatabase db = null;
        long id = -1;
        try {
            db = getWritableDb();
            ContentValues values = new ContentValues();
            values.put("ver", ver);

            // update returns the count of rows changed, so 0 means the name had no row and the
            // listener is not called.
            id = db.update("data_ver", values, "name=?", new String[] {
                    name
            });
        } catch (Exception e) {
            e.printStackTrace();
            logError("data_ver", e);
        } finally {
            if (db != null) {
                db.close();
            }
        }

        if (id > 0) {
            listener.onUpdated(indexOfName(name), old, ver);
        }

        return id;
    }

    /**
     * Returns the last index whose section equals name, or 0 if none does, so an unknown name is
     * reported as index 0.
     */
    private int indexOfName(String name) {
        int type = 0;

        for (int i = 0; i < UpdateItem.sections.length; i++) {
            String value = UpdateItem.sections[i];
            if (value.equals(name)) {
                type = i;
            }
        }

        return type;
    }

}
