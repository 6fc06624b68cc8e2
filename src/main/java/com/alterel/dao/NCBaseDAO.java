/*
 * Generic base for table objects whose reads and writes go through the content-provider wrapper.
 * Subclasses map one cursor row to an item in findByCursor, and the shared helpers query, delete
 * and update rows and build a CREATE TABLE statement from a column map. Each query opens a cursor,
 * turns it into a list and closes it in finally. Caught failures are printed and give an empty
 * list or -1 rather than an exception.
 */
package com.alterel.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class NCBaseDAO<T> extends NCBaseDAONull {
    public NCBaseDAO(Context context, String tableName ) {
        super(context,tableName);
    }

    abstract protected T findByCursor(Cursor cursor);

    protected List<T> findListByCursor(Cursor cursor) {
        return findListByCursor(cursor , cursor.getCount() );
    }

    /**
     * Reads at most max rows from the first. A row where findByCursor returns null is skipped but
     * still counts toward max. Example: max 2 over rows [a, null, b] gives [a].
     */
    protected List<T> findListByCursor(Cursor cursor , int max) {
        List<T> result = new ArrayList<T>();
        // Moving to the first row makes the result independent of where the cursor was left.
        cursor.moveToFirst();
        int itemCount =  0;
        while (!cursor.isAfterLast() && itemCount < max ) {
            T item = findByCursor(cursor);
            if (item != null) {
                result.add(item);
            }
            cursor.moveToNext();
            ++itemCount;
        }
        return result;
    }


    protected List<T> findAll(String orderby) {
        return findAll( null , orderby );
    }

    protected List<T> findAll(String where , String orderby) {
        // Starts as an empty list, so a null cursor or a caught failure still returns a non-null
        // list.
        List<T> items = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(mTableName, null, where, null, orderby);
            if (cursor != null) {
                items = findListByCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            closeCursor(cursor);
        }
        return items;
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<T> query(String[] columns, String selection,
                         String[] selectionArgs, String orderBy) {
        List<T> items = new ArrayList<T>();
        Cursor cursor = null;
        try {
            // The caller's columns, selection, arguments and order go to the wrapper unchanged.
            cursor = getDatabase().query(mTableName, columns, selection, selectionArgs, orderBy);
            if (cursor != null) {
                items = findListByCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            closeCursor(cursor);
        }
        return items;
    }

    public synchronized int deleteAll() {
        // Stays -1 if the delete throws; otherwise it holds the count the provider reports.
        int count = -1;
        try {
            count = getDatabase().delete(mTableName, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Example: a map of id to "INTEGER" and name to "TEXT" builds "CREATE TABLE IF NOT EXISTS t(id
     * INTEGER,name TEXT)". Column order follows the map's key order, and errors from execSQL are
     * not caught here.
     */
    protected void createTable(SQLiteDatabase db, Map<String , String> keyValueMap ) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS " + mTableName + "(");
        Object[] item = keyValueMap.keySet().toArray();
        for (Object k: item) {
            String key = (String)k ;
            builder.append(key);
            builder.append(" ");
            builder.append(keyValueMap.get(key));
            // The reference test against the last array element leaves out only the final comma;
            // set keys are distinct, so only the last one matches.
            if (k != item[item.length -1]) {
                builder.append(",");
            }
        }
        builder.append(")");
        db.execSQL(builder.toString());
    }

    protected int update(final ContentValues values, final String whereClause) {

        NCLockerWrapperDatabase wrapper = getDatabase();
        int count = -1;
        try {
            // Selection arguments are always null here, so whereClause must carry literal values.
            count = wrapper.update(mTableName, values, whereClause, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

}
