/*
 * Keeps a DAO's context and table name and lazily creates one content-provider wrapper per
 * instance, pointed at the common content URI. It also resolves database file paths and opens the
 * app's writable database through NCSQLiteManager and NCAppDatabaseConfig.
 */
package com.alterel.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.alterel.ncutils.FileUtil;
import com.alterel.provider.NCDatebaseProvider;
import com.cmcm.util.intent.AppUtils;

import java.io.File;

public abstract  class NCBaseDAONull  implements NCSQLiteManager.NCSQLiteTable{
    public NCBaseDAONull(Context context, String tableName) {
        // Holding the application context keeps the DAO from holding a shorter-lived one.
        mContext = context.getApplicationContext();
        mTableName = tableName;
    }

    private NCLockerWrapperDatabase mWrapperCR = null;
    protected String mTableName = "" ;
    protected Context mContext = null;
    /**
     * On SDK 17 and later, a relative name is placed in the files directory's path with each
     * "files" replaced by "databases". An absolute or empty name, a null context, or a null files
     * directory returns the name unchanged.
     */
    protected static String ConvertDBPath(Context context, String dbname) {
        if (dbname != null && !TextUtils.isEmpty(dbname)) {
            if (context != null) {
                if (AppUtils.getSdkVersion() >= 17) {
                    if (!dbname.startsWith(File.separator)) {
                        if (context.getFilesDir() != null) {
                            String file = context.getFilesDir().getAbsolutePath().replace("files", "databases");
                            file = FileUtil.addSlash(file);

                            return file + dbname;
                        }
                    }
                }
            }
        }
        return dbname;
    }

    public static SQLiteDatabase getWriteableDatabase(Context context) {
        String dbName = "cmlockerapp.db";
        String path = ConvertDBPath(context, dbName);
        // The returned helper is cached by path, so repeated calls reuse one helper.
        return NCSQLiteManager.getInstance(
                context,
                NCAppDatabaseConfig.getInstance(),
                path).getWritableDatabase();
    }

    public synchronized NCLockerWrapperDatabase getDatabase() {
        // The method is synchronized, so concurrent first calls cannot create two wrappers.
        if (mWrapperCR==null) {
            mWrapperCR = new NCLockerWrapperDatabase(
                            mContext,
                            Uri.parse(NCDatebaseProvider.COMMON_CONTENT_URI));
        }
        return mWrapperCR;
    }


}
