/*
 * Reads typed column values from a Cursor and returns null or zero instead of throwing when the
 * cursor is null or the column index is out of range. All four getters share one bounds check.
 */
package com.welrovan.dialer.util;

import android.database.Cursor;

/**
 * Null-safe android.database.Cursor accessors.
 */
public class CursorUtils {

    public static String getStringOrNull(Cursor cursor, int columnIndex) {
        if (isInvalidColumn(cursor, columnIndex)) {
            return null;
        }
        return cursor.getString(columnIndex);
    }

    public static int getIntOrZero(Cursor cursor, int columnIndex) {
        if (isInvalidColumn(cursor, columnIndex)) {
            return 0;
        }
        return cursor.getInt(columnIndex);
    }

    public static long getLongOrZero(Cursor cursor, int columnIndex) {
        if (isInvalidColumn(cursor, columnIndex)) {
            return 0;
        }
        return cursor.getLong(columnIndex);
    }

    private static boolean isInvalidColumn(Cursor cursor, int columnIndex) {
        // Valid indices run from 0 to getColumnCount() - 1, so an index equal to the count is
        // rejected. Only the cursor and the index are checked, not the cursor's row position.
        return cursor == null || cursor.getColumnCount() <= columnIndex || columnIndex < 0;
    }

    public static byte[] getBlobOrNull(Cursor cursor, int columnIndex) {
        if (isInvalidColumn(cursor, columnIndex)) {
            return null;
        }
        return cursor.getBlob(columnIndex);
    }
}
