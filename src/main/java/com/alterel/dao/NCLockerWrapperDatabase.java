/*
 * Offers a SQLite-style API on top of a ContentResolver. Each table name is appended as a path
 * segment to the remote base URI, and query, update, delete and insert are forwarded to the
 * provider serving that URI. Runtime exceptions from the provider are swallowed and become a null
 * cursor or -1, so callers must check those values instead of catching.
 */
package com.alterel.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class NCLockerWrapperDatabase {

    private Uri mRemoteURI = null;
    private Context mContext = null;
    private ContentResolver mContentResolver = null;

    public NCLockerWrapperDatabase(Context context , Uri remoteUri ) {
        mRemoteURI = remoteUri;
        mContext = context;
        mContentResolver = mContext.getContentResolver();
    }

    private Uri GetUriByTableName(String tableName) {
        // Example: base URI B with table t gives B/t.
        return mRemoteURI.buildUpon().appendPath(tableName).build();
    }

    public Cursor query(String tablename, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        try {
            return mContentResolver.query(GetUriByTableName(tablename), columns, selection, selectionArgs, orderBy);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    public Cursor query(String tablename, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // Only calls without grouping run. A non-empty groupBy or having throws, because the
        // resolver query takes no such arguments.
        if (TextUtils.isEmpty(groupBy) && TextUtils.isEmpty(having)) {
            try {
                return mContentResolver.query(GetUriByTableName(tablename), columns, selection, selectionArgs, orderBy);
            } catch (RuntimeException ex) {
                return null;
            }
        }
        throw new RuntimeException("not support args");
    }

    public int update(String tablename, ContentValues values, String selection, String[] selectionArgs) {
        try {
            return mContentResolver.update(GetUriByTableName(tablename), values, selection, selectionArgs);
        } catch (RuntimeException ex) {
            return -1;
        }
    }

    public int delete(String tablename, String selection, String[] selectionArgs) {
        try {
            return mContentResolver.delete(GetUriByTableName(tablename), selection, selectionArgs);
        } catch (RuntimeException ex) {
            return -1;
        }
    }

    public long insert(String tablename, String nullHackColumn, ContentValues values) {
        Uri uri = null;
        try {
            uri = mContentResolver.insert(GetUriByTableName(tablename), values);
            // nullHackColumn is not passed on. The row id is parsed from the returned URI's last
            // segment; a null URI, or a segment that is not a number, gives -1.
            return uri != null?ContentUris.parseId(uri):-1L;
        } catch (RuntimeException ex) {
            return -1L;
        }
    }

    public long bultInsert(String tableName, List<ContentValues> values){
        ContentValues[] valueArray = null;
        try{
            // Copies the list into an array for bulkInsert and widens the inserted count to long.
            // A null list throws inside the try, which gives -1.
            valueArray = new ContentValues[values.size()];
            for(int i=0; i<valueArray.length; i++){
                valueArray[i] = values.get(i);
            }
            return (long)mContentResolver.bulkInsert(GetUriByTableName(tableName), valueArray);
        }catch (RuntimeException ex){
            return -1;
        }
    }
}
