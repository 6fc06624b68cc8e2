/*
 * Loads the contact list as one merged cursor whose first part is starred contacts, so those rows
 * come before the rest. The query settings (uri, projection, selectionArgs, sortOrder) and the
 * content observer come from BaseCursorLoader. The inherited cancellationSignal is created under
 * the loader lock before the queries run and is cleared in finally.
 */
package com.welrovan.dialer.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.ContentResolverCompat;
import android.support.v4.os.CancellationSignal;

public class ContactLoader extends BaseCursorLoader {

    SyncStateChecker syncState = new SyncStateChecker();
    public ContactLoader(Context context) {
        super(context);
    }

    @Override
    public Cursor loadInBackground() {
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                // A load canceled before it starts fails here with a RuntimeException, before any
                // query runs.
                throw new RuntimeException("background task is canceled");
            }
            cancellationSignal = new CancellationSignal();
        }
        Cursor cursor = null;
        try {
            ContentResolver resolver = getContext().getContentResolver();
            String selection=null;
            // When SyncStateChecker reports true, the second query excludes starred rows;
            // otherwise it has no selection, so starred contacts appear in both parts.
            if(syncState.isSyncEnabled()){
                selection="starred=0";
            }

            Cursor favoritesCursor = ContentResolverCompat.query(resolver, uri, projection, "starred=1", null, sortOrder, cancellationSignal);
            Cursor starContactsCursor;
            try {
                starContactsCursor = ContentResolverCompat.query(resolver, uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
            } catch (RuntimeException e) {
                if (favoritesCursor != null) {
                    favoritesCursor.close();
                }
                throw e;
            }
            cursor = new MultiCursor(new Cursor[]{favoritesCursor, starContactsCursor});

            if (cursor != null) {
                try {
                    // getCount fetches the rows here on the background thread before the observer
                    // is registered.
                    cursor.getCount();
                    cursor.registerContentObserver(observer);
                } catch (RuntimeException e) {
                    cursor.close();
                    throw e;
                }
            }
        } finally {
            synchronized (this) {
                cancellationSignal = null;
            }
        }
        return cursor;
    }

}
