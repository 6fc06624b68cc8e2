/*
 * Supplies the app database setup to NCSQLiteManager: one table class, the schema version, and the
 * database name unchanged. getInstance creates one shared instance on first use.
 */
package com.alterel.dao;

import android.content.Context;

import com.alterel.notificationclean.dao.NCDisturbUserListDAO;

import java.util.ArrayList;
import java.util.List;

public final class NCAppDatabaseConfig implements NCDatabaseConfig{
    private static NCAppDatabaseConfig instance = null;
    public final static int FIRST_ON_MARKET_DB_VERSION = 100;
    /**
     * Passed to SQLiteOpenHelper as the schema version. Raising it makes NCSQLiteManager call
     * onUpdate on each listed table.
     */
    private static final int DB_VERSION = 175;

    public static NCAppDatabaseConfig getInstance(){
        if(instance == null) {
            instance = new NCAppDatabaseConfig();
        }
        return instance;
    }

    @Override
    public List<Class<? extends NCSQLiteManager.NCSQLiteTable>> getTables() {
        List<Class<? extends NCSQLiteManager.NCSQLiteTable>> tables = new ArrayList<Class<? extends NCSQLiteManager.NCSQLiteTable>>();
            // Each listed class needs a public constructor taking a Context, because
            // NCSQLiteManager creates tables by reflection.
            tables.add(NCDisturbUserListDAO.class);
        return tables;
    }

    @Override
    public String getDatabaseName(Context context, String dbName) {
        // The context is ignored and the name is returned as given.
        return dbName;
    }

    @Override
    public int getDatabaseVersion() {
        return DB_VERSION;
    }

}
