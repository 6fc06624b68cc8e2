package com.welrovan.dialer.database;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * Subclass of AsyncQueryHandler that ensures asynchronous operations always receive a non-null
 * cursors. This removes complexity from the caller as they don't have to additionally check for
 * null, and they get called back on their expected thread. If the query returns a null cursor,
 * then onQueryResult will be called with an EmptyCursor.
 */
public abstract class NoNullCursorAsyncQueryHandler extends AsyncQueryHandler {
    /**
     * Wraps the caller's cookie together with the projection so the completion handler can build
     * an empty cursor.
     */
    private static class QueryCookie {
        public final Object cookie;
        public final String[] columnNames;

        public QueryCookie(Object cookie, String[] columnNames) {
            this.cookie = cookie;
            this.columnNames = columnNames;
        }
    }

    public NoNullCursorAsyncQueryHandler(ContentResolver cr) {
        super(cr);
    }

    protected abstract void onQueryResult(int token, Object cookie, Cursor cursor);

    @Override
    public void startQuery(int token, Object cookie, Uri uri, String[] projection,
                           String selection, String[] selectionArgs, String orderBy) {
        // Keep the projection so an empty cursor can be given the requested columns.
        QueryCookie tmpCookie = new QueryCookie(cookie, projection);
        super.startQuery(token, tmpCookie, uri, projection, selection, selectionArgs, orderBy);
    }

    /**
     * Final, because every cookie is cast to QueryCookie. Queries must therefore go through this
     * startQuery. Subclasses receive results through onQueryResult with the original cookie.
     */
    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, ((QueryCookie) cookie).cookie, cursor);
        // A null cursor is replaced by an empty one carrying the requested column names.
        String[] columnNames = ((QueryCookie) cookie).columnNames;

        // A null projection gives an EmptyCursor whose column names are null.
        Cursor resultCursor = cursor == null ? new EmptyCursor(columnNames) : cursor;
        onQueryResult(token, ((QueryCookie) cookie).cookie, resultCursor);
    }

}
