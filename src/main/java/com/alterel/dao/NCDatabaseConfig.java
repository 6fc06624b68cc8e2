/*
 * Describes a database for NCSQLiteManager: table classes to create or upgrade, file name and
 * schema version.
 */
package com.alterel.dao;

import android.content.Context;

import java.util.List;

public interface NCDatabaseConfig {
     List<Class<? extends NCSQLiteManager.NCSQLiteTable>> getTables();
     String getDatabaseName(Context context, String name);
     int getDatabaseVersion();
}
