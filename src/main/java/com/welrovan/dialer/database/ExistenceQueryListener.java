/*
 * Tells callback whether a finished query returned at least one row. A null cursor counts as no
 * rows.
 */
package com.welrovan.dialer.database;

import android.database.Cursor;

/**
 * AsyncResultListener that reports whether a query returned any rows.
 */
class ExistenceQueryListener extends FilteredNumberAsyncQueryHandler.AsyncResultListener {
    FilteredNumberAsyncQueryHandler.ExistenceCallback callback;

    @Override
    protected void onQueried(int token, Object cookie, Cursor cursor) {
        boolean exists = false;
        try {
            exists = cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        callback.onExistenceResult(exists);
    }

    protected ExistenceQueryListener() {
    }
};
