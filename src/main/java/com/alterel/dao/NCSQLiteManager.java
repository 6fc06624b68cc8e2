/*
 * Creates SQLiteOpenHelper instances, caches them by database name, and leaves schema creation and
 * upgrades to the table classes in an NCDatabaseConfig. Each table class is built by reflection
 * through a Context constructor, and its onCreate or onUpdate runs in list order. A table that
 * fails is logged and skipped while the rest still run. getWritableDatabase retries once after
 * deleting the database file if opening throws SQLException.
 */
package com.alterel.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class NCSQLiteManager extends SQLiteOpenHelper {
    private static Map<String,NCSQLiteManager> instanceTable = new HashMap<String,NCSQLiteManager>();
    private NCDatabaseConfig mConfig;
    private Context mContext;
    private String mDBName;

    //按照dbName获取一个缓存的db
    public static synchronized NCSQLiteManager getInstance(Context context ,NCDatabaseConfig config, String dbName) {
        // The first caller's context and config are kept. Later calls with the same name get the
        // cached helper even if they pass a different config.
        NCSQLiteManager ret = instanceTable.get(dbName);
        if (ret == null) {
            ret = new NCSQLiteManager(context, dbName, config.getDatabaseVersion(), config);
            instanceTable.put(dbName, ret);
        }
        return ret;
    }

    private NCSQLiteManager(Context context, String name, int version, NCDatabaseConfig config) {
        super(context , name, null, version);
        mConfig = config;
        mContext = context;
        mDBName = name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<? extends NCSQLiteTable> table : mConfig.getTables()) {
            try {
                // Needs a public constructor with one Context parameter; otherwise getConstructor
                // throws and that table is skipped.
                Constructor<? extends NCSQLiteTable> constructor = table.getConstructor(new Class[]{Context.class});
                NCSQLiteTable tableObj = constructor.newInstance((Object)mContext);
                tableObj.onCreate(db);
            } catch (Exception e) {
                Log.e("NCSQLiteMana.onCreate" ,"create table  " + table.getName() , e);
            }
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<? extends NCSQLiteTable> table : mConfig.getTables()) {
            try {
                Constructor<? extends NCSQLiteTable> constructor = table.getConstructor(new Class[]{Context.class});
                NCSQLiteTable tableObj = constructor.newInstance(mContext);
                // Every listed table gets the same old and new versions, so each must handle
                // version gaps itself.
                tableObj.onUpdate(db, oldVersion, newVersion);
            } catch (Exception e) {
                Log.e("NCSQLiteMana.onUpdate","update table " + table.getName() , e);
            }
        }
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase result = null;
        try {
            result = super.getWritableDatabase();
        } catch(SQLException e) {
            try {
                // Deleting drops every table's data. The retry creates a fresh file, so onCreate
                // runs again, and if it still fails, null is returned.
                mContext.deleteDatabase(mDBName);
                result = super.getWritableDatabase();
            } catch(Exception e1) {
                Log.e("NCSQLiteMana.getWritableDatabase", "open database " + mDBName + " failed after delete", e1);
            }
        } catch (Exception e) {
            // Other exceptions are printed and return null without deleting the file.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Implemented by table classes so NCSQLiteManager can build them by reflection and run their
     * create and upgrade steps.
     */
    public interface NCSQLiteTable {
        public void onCreate(SQLiteDatabase db);
        public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
