package com.alterel.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.alterel.dao.NCBaseDAONull;
import com.telbenex.launcher.constants.BuildConfig;

import java.util.List;
import java.util.Map;

public class NCDatebaseProvider extends ContentProvider {
    public static final String COMMON_DB_PATH_URI = "common";
    public static final String DISKCACHE_DB_PATH_URI = "diskcache";
    public static final String GAME_DB_PATH_URI = "gamecache";

    /**
     * The authority comes from the launcher package name in BuildConfig. COMMON_CONTENT_URI plus
     * "/" and a table name forms the two-segment URI that GetDataBase requires.
     */
    private static final String BASE_AUTH = BuildConfig.LAUNCHER_PACKAGE_NAME + ".ncProvider";

    public static final String COMMON_CONTENT_URI = "content://" + BASE_AUTH + "/" + COMMON_DB_PATH_URI;

    /**
     * Cache from the full URI, table included, to its database. Entries may be null for the
     * diskcache and gamecache paths.
     */
    private Map<Uri, SQLiteDatabase> mMapUriDb = new ArrayMap<>();
    private SQLiteDatabase mCommonDatabase = null, mDiskCacheDataBase = null, mGameCacheDatabase = null;

    public NCDatebaseProvider() {
    }

    private String splitTableName(Uri uri) {
        String tbName = uri.getLastPathSegment();
        // Wraps the name in double quotes and doubles any quote inside it. For example, my"tab
        // becomes "my""tab", which SQLite reads as a single quoted identifier.
        return "\"" + tbName.replace("\"", "\"\"") + "\"";
    }

    /**
     * Locks both the provider and the map, so two threads cannot open the common database twice. A
     * URI without exactly two segments, or one naming an unknown database, throws
     * RuntimeException.
     */
    private synchronized SQLiteDatabase GetDataBase(Uri uri) {
        synchronized (mMapUriDb) {
            if (mMapUriDb.containsKey(uri)) {
                return mMapUriDb.get(uri);
            } else {
                List<String> listPath = uri.getPathSegments();
                if (listPath.size() != 2) {
                    throw new RuntimeException("uri error");
                }
                if (listPath.get(0).equals(COMMON_DB_PATH_URI)) {
                    if (mCommonDatabase == null) {
                        // Opened lazily on first use and shared by every common URI.
                        mCommonDatabase = NCBaseDAONull.getWriteableDatabase(getContext());
                    }
                    mMapUriDb.put(uri, mCommonDatabase);
                    return mCommonDatabase;
                } else if (listPath.get(0).equals(DISKCACHE_DB_PATH_URI)) {
                    // diskcache数据库不在此打开，保持为null
                    if (mDiskCacheDataBase == null) {
                        mDiskCacheDataBase = null;
                    }
                    mMapUriDb.put(uri, mDiskCacheDataBase);
                    return mDiskCacheDataBase;
                } else if (listPath.get(0).equals(GAME_DB_PATH_URI)) {
                    // gamecache数据库不在此打开，保持为null
                    if (mGameCacheDatabase == null) {
                        mGameCacheDatabase = null;
                    }
                    mMapUriDb.put(uri, mGameCacheDatabase);
                    return mGameCacheDatabase;
                } else {
                    throw new RuntimeException("uri error");
                }
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase database = GetDataBase(uri);
        checkDatebaseValid(database);
        String tbName = splitTableName(uri);
        return database.query(tbName, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase database = GetDataBase(uri);
        checkDatebaseValid(database);
        String tbName = splitTableName(uri);
        long id = database.insert(tbName, null, values);
        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id is appended to
        // the URI; otherwise the caller gets null.
        if(id > 0) {
            return ContentUris.withAppendedId(uri, id);
        }
        return null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase database = GetDataBase(uri);
        // Runs every insert inside one transaction and returns the array length whether or not
        // each row went in. An exception from any insert skips setTransactionSuccessful, so
        // endTransaction rolls back all rows.
        database.beginTransaction();
        try {
            int nCount = values.length;
            for (int i = 0; i < nCount; i++) {
                insert(uri, values[i]);
            }
            database.setTransactionSuccessful();
            return nCount;
        } finally {
            database.endTransaction();
        }
    }

    private void checkDatebaseValid(SQLiteDatabase database){
        if(database == null){
            // Null here means the URI resolved to diskcache or gamecache, which this provider does
            // not open.
            throw new RuntimeException("database open failed");
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = GetDataBase(uri);
        checkDatebaseValid(database);
        String tbName = splitTableName(uri);
        return database.delete(tbName, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase database = GetDataBase(uri);
        checkDatebaseValid(database);
        String tbName = splitTableName(uri);
        return database.update(tbName, values, selection, selectionArgs);
    }

    @Override
    public boolean onCreate() {
        // No database is opened at creation; GetDataBase opens the common one on the first
        // request.
        return true;
    }

}
