package com.welrovan.dialer.database;

import android.database.AbstractCursor;
import android.database.CursorIndexOutOfBoundsException;

/**
 * Provides an implementation of a cursor that is always empty. This can be used when a
 * query might return null and we want to handle this consistently with
 * other query operations.
 */
public final class EmptyCursor extends AbstractCursor {

    /**
     * Stored as given and may be null; getColumnNames returns this same array.
     */
    private String[] columnNames;

    public EmptyCursor(String[] columnNames) {
        this.columnNames = columnNames;
    }

    /**
     * The count is always 0, so no position is valid. Every value getter therefore throws rather
     * than returning a default.
     */
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public String[] getColumnNames() {
        return columnNames;
    }

    @Override
    public String getString(int column) {
        throw createException();
    }

    @Override
    public short getShort(int column) {
        throw createException();
    }

    @Override
    public int getInt(int column) {
        throw createException();
    }

    @Override
    public long getLong(int column) {
        throw createException();
    }

    @Override
    public float getFloat(int column) {
        throw createException();
    }

    @Override
    public double getDouble(int column) {
        throw createException();
    }

    @Override
    public boolean isNull(int column) {
        throw createException();
    }

    /**
     * A CursorIndexOutOfBoundsException matches what other cursors throw when read outside their
     * rows.
     */
    private CursorIndexOutOfBoundsException createException() {
        return new CursorIndexOutOfBoundsException("Operation not permitted on an empty cursor.");
    }

}
