/*
 * checkFilteredNumber runs countFilterRows on the thread-pool executor and reports the result on
 * the main thread. The count first adds the rows whose normalized-number column equals the
 * formatted number with source 0. When PhoneLookup finds a contact for the number, it also adds
 * the rows with that contact id and source 1. Every count queries the uri and columns that
 * CallLogHelper supplies.
 */
package com.welrovan.dialer.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.welrovan.dialer.telephony.CallLogHelper;

/**
 * Answers whether a number is blocked: either the number itself (source 0) or the contact it
 * belongs to (source 1) is in the filtered numbers table.
 */
public class FilterQueryModel {

    public interface FilterCheckCallback {
        /**
         * Called on the main thread; count is the number of blocking rows found.
         */
        void onFilterChecked(boolean isFiltered, long count);
    }

    private final ContentResolver resolver;

    public FilterQueryModel(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public void checkFilteredNumber(final String number, final String countryIso, final FilterCheckCallback callback) {
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                return countFilterRows(number, countryIso);
            }

            @Override
            protected void onPostExecute(Long count) {
                // With a null callback the count is computed and dropped.
                if (callback != null) {
                    // Any matching row means filtered; for example, one number row and two contact
                    // rows give true with count 3.
                    callback.onFilterChecked(count > 0, count);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    long countFilterRows(String number, String countryIso) {
        // A null or empty number returns 0 without querying.
        if (TextUtils.isEmpty(number)) {
            return 0;
        }
        long count = count(CallLogHelper.getNormalizedNumberColumn() + " = ? AND "
                        + CallLogHelper.getSourceColumn() + " = ?",
                new String[]{CallLogHelper.formatDisplayNumber(number, countryIso), "0"});
        // -1 means no contact was found or the lookup was refused, and then only number rows
        // count.
        long contactId = lookupContactId(number);
        if (contactId != -1) {
            count += count(CallLogHelper.getContactUserIdColumn() + " = ? AND "
                            + CallLogHelper.getSourceColumn() + " = ?",
                    new String[]{String.valueOf(contactId), "1"});
        }
        return count;
    }

    private long count(String where, String[] args) {
        Cursor c = resolver.query(CallLogHelper.getCallLogUri(null), new String[]{CallLogHelper.getIdColumn()},
                where, args, null);
        if (c == null) {
            return 0;
        }
        try {
            // Only the id column is fetched, since just the row count is used.
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private long lookupContactId(String number) {
        Cursor c;
        try {
            c = resolver.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                    new String[]{PhoneLookup._ID}, null, null, null);
        } catch (SecurityException e) {
            return -1;
        }
        if (c == null) {
            return -1;
        }
        try {
            // Only the first matching contact is counted.
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }
}
