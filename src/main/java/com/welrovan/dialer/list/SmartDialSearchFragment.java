/*
 * Shows contact matches for the typed query in a list with no search box of its own. createLoader
 * builds a SmartDialLoader, which reads the ContactsDatabase singleton's loose matches for the
 * query into an in-memory cursor. A tapped row hands its number to the contact action callback.
 */
package com.welrovan.dialer.list;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.welrovan.dialer.database.ContactsDatabase;

/**
 * Contacts whose name or number matches the digits typed on the keypad; tapping one calls the
 * matched number.
 */
public class SmartDialSearchFragment extends SearchFragment {

    @Override
    protected Loader<Cursor> createLoader(Context context, String query) {
        return new SmartDialLoader(context, query);
    }

    @Override
    protected boolean hasSearchBox() {
        return false;
    }

    @Override
    protected void onResultClicked(Cursor row) {
        // With no callback set, a tap does nothing.
        if (getContactActionCallback() != null) {
            // Index 5 is where loadInBackground puts match.number, so the row layout there and
            // this index must change together.
            getContactActionCallback().onNumberReady(row.getString(5), false, 0);
        }
    }

    /**
     * Reads the keypad matches from the smart-dial index.
     */
    static class SmartDialLoader extends AsyncTaskLoader<Cursor> {
        private final String query;
        /**
         * Holds the last cursor so a restart redelivers it without querying again; it is never
         * cleared here.
         */
        private Cursor result;

        SmartDialLoader(Context context, String query) {
            super(context);
            this.query = query;
        }

        @Override
        protected void onStartLoading() {
            // The first start queries; later starts reuse the kept cursor for the same query.
            if (result != null) {
                deliverResult(result);
            } else {
                forceLoad();
            }
        }

        @Override
        public Cursor loadInBackground() {
            // One row per match, with a null fifth column between the photo id and the number.
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (ContactsDatabase.ContactNumber match
                    : ContactsDatabase.getInstance(getContext()).getLooseMatches(query)) {
                cursor.addRow(new Object[]{match.contactId, match.displayName, match.lookupKey,
                        match.photoId, null, match.number});
            }
            return cursor;
        }

        @Override
        public void deliverResult(Cursor data) {
            // The cursor is kept even while stopped, so the next onStartLoading can deliver it at
            // once.
            result = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
        }
    }
}
