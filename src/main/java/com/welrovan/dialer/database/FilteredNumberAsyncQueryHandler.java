/*
 * Runs asynchronous queries, inserts and deletes against the call log URI from CallLogHelper, and
 * sends each result back through a listener made for that call. Every start call made here passes
 * an AsyncResultListener as the cookie, and the four on*Complete overrides cast the cookie back
 * and call the matching hook. A null cookie drops the result, and a cookie of another type throws
 * ClassCastException. The public methods select rows either by normalized number with source 0 or
 * by contact user id with source 1, then turn the rows or counts into the small callback
 * interfaces declared here. Number checks made through lookupFilteredNumber go to FilterQueryModel
 * instead of this handler.
 */
package com.welrovan.dialer.database;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.welrovan.dialer.model.FilterQueryModel;
import com.welrovan.dialer.telephony.CallLogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to make async requests to the filtered number provider.
 */
public class FilteredNumberAsyncQueryHandler extends AsyncQueryHandler {
    /**
     * Built from the same ContentResolver in the constructor, and used only by
     * lookupFilteredNumber.
     */
    private FilterQueryModel filteredNumberModel;

    DialerContract filterHelper = new DialerContract();

    /**
     * Gets the result of queryFilteredNumber: onNotFound when the number formats to empty,
     * otherwise onFound with the row id, with null when no row matched, or with 0 when the row's
     * type is not 1.
     */
    public interface QueryCallback {
        void onNotFound();
        void onFound(Integer filterId);
    }

    /**
     * Implementers get the row id together with item_dial_time in place of onFound when a type-1
     * row matches.
     */
    public interface DialTimeCallback extends QueryCallback {
        void onFoundWithDialTime(Integer filterId, long dialTime);
    }

    /**
     * result is the provider's delete count, or -1 when the number formats to empty; entry is null
     * on every path shown here.
     */
    public interface DeleteCallback {
        void onDeleteResult(int result, ContentValues entry);
    }

    public interface InsertCallback {
        void onInsertResult(Uri uri);
    }

    /**
     * Gets the answer computed by ExistenceQueryListener.
     */
    public interface ExistenceCallback {
        void onExistenceResult(boolean exists);
    }
        /**
         * Base listener for query, insert, update and delete results where all operations are
         * no-op. Subclasses override the callbacks they need.
         */
    abstract static class AsyncResultListener {

            /**
             * Every hook defaults to doing nothing, so a listener overrides only the operation it
             * started.
             */
            protected void onQueried(int token, Object cookie, Cursor cursor) {
            }

            protected void onDeleted(int token, Object cookie, int result) {
            }

            protected void onInserted(int token, Object cookie, Uri uri) {
            }

            protected void onUpdated(int token, Object cookie, int result) {
            }

    }

    public FilteredNumberAsyncQueryHandler(ContentResolver cr) {
        super(cr);
        filteredNumberModel = new FilterQueryModel(cr);
    }

    /**
     * Dispatch goes by the cookie object, not by the token, which is 0 for every call made in this
     * class.
     */
    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (cookie != null) {
            ((AsyncResultListener) cookie).onQueried(token, cookie, cursor);
        }
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        if (cookie != null) {
            ((AsyncResultListener) cookie).onInserted(token, cookie, uri);
        }
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        if (cookie != null) {
            ((AsyncResultListener) cookie).onUpdated(token, cookie, result);
        }
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        if (cookie != null) {
            ((AsyncResultListener) cookie).onDeleted(token, cookie, result);
        }
    }

    /**
     * Hands the check straight to FilterQueryModel. The result comes through its
     * FilterCheckCallback, not through this handler's listeners.
     */
    public void lookupFilteredNumber(String number, String countryIso,
                                     FilterQueryModel.FilterCheckCallback callback) {
        filteredNumberModel.checkFilteredNumber(number, countryIso, callback);
    }

    public void queryFilteredNumber(final QueryCallback callback,
                                    String number, String countryIso, long contactUserId) {

        // An empty formatted number ends the lookup at once on the caller's thread with
        // onNotFound, before any query is queued.
        final String normalizedNumber = CallLogHelper.formatDisplayNumber(number, countryIso);
        if (TextUtils.isEmpty(normalizedNumber)) {
            callback.onNotFound();
            return;
        }

        String where;
        List<String> selectionArgs = new ArrayList<>();

        // contactUserId -1 selects by normalized number with source 0, and any other value selects
        // by contact user id with source 1; for example, id 42 gives the args ["42", "1"].
        if (contactUserId == -1L) {
            where = CallLogHelper.getNormalizedNumberColumn() + " = ? AND " +
                    CallLogHelper.getSourceColumn() + " = ?" ;
            selectionArgs.add(normalizedNumber);
            selectionArgs.add(String.valueOf(0));
        } else {
            where = CallLogHelper.getContactUserIdColumn() + " = ? AND " +
                    CallLogHelper.getSourceColumn() + " = ?";
            selectionArgs.add(String.valueOf(contactUserId));
            selectionArgs.add(String.valueOf(1));
        }

        AsyncResultListener listener = new AsyncResultListener() {

            @Override
            protected void onQueried(int token, Object cookie, Cursor cursor) {
                try {
                    // A null or empty cursor gives onFound(null), not onNotFound, so callers see
                    // two distinct results that both mean no row.
                    if (cursor == null || cursor.getCount() == 0) {
                        callback.onFound(null);
                    } else {
                        cursor.moveToFirst();
                        int type = cursor.getInt(cursor
                                .getColumnIndex("type"));
                        // Only the first row is read. Any type other than 1 reports id 0 and skips
                        // reading the dial time.
                        if (type != 1) {
                            callback.onFound(0);
                            return;
                        }
                        long dialTime = cursor.getLong(cursor
                                .getColumnIndex("item_dial_time"));
                        // DialTimeCallback implementers get onFoundWithDialTime in place of
                        // onFound, never both.
                        if (callback instanceof DialTimeCallback) {
                            ((DialTimeCallback) callback).onFoundWithDialTime(
                                    cursor.getInt(cursor.getColumnIndex("_id")),
                                    dialTime);
                        } else {
                            callback.onFound(
                                    cursor.getInt(cursor.getColumnIndex("_id")));
                        }
                    }
                } finally {
                    // Closing in finally releases the cursor on every path, including the early
                    // return for a type other than 1.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        };

        // The listener travels as the cookie, so onQueryComplete sends the cursor to the onQueried
        // above. No sort order is given, so the first row is whatever the provider returns first.
        startQuery(0, listener, CallLogHelper.getCallLogUri(null),
                CallLogHelper.removeNulls(new String[]{CallLogHelper.getIdColumn(), CallLogHelper.getTypeColumn(),
                        CallLogHelper.getItemDialTimeColumn()}), where,
                selectionArgs.toArray(new String[selectionArgs.size()]), null);
    }

    /**
     * Builds the row with CallLogHelper.buildCallLogValues and inserts it through
     * insertFilteredNumberValues; number and countryfence may be null.
     */
    public void insertFilteredNumber(final InsertCallback callback, @Nullable String number,
                                     String countryIso, @Nullable String countryfence,long tid,
                                     int call_type) {
        insertFilteredNumberValues(callback, CallLogHelper.buildCallLogValues(countryIso,number, countryfence,tid,call_type));
    }

    public void insertFilteredNumberValues(final InsertCallback callback, ContentValues cv) {
        AsyncResultListener listener = new AsyncResultListener() {
            @Override
            public void onInserted(int token, Object cookie, Uri uri) {
                // callback may be null; the insert still runs and its uri is dropped.
                if (callback != null) {
                    callback.onInsertResult(uri);
                }
            }
        };
        // Token 0 and the listener cookie send the completion to the onInserted above.
        startInsert(0, listener, CallLogHelper.getCallLogUri(null), cv);
    }

    /**
     * Uses the same number or contact-id selection as queryFilteredNumber, so it removes every row
     * that matches it, not just one.
     */
    public void deleteFilteredNumber(@Nullable final DeleteCallback callback, String number,String countryIso, int contactUserId){

        final String normalizedNumber = CallLogHelper.formatDisplayNumber(number, countryIso);

        // An empty formatted number reports -1 to the callback at once and deletes nothing.
        if (TextUtils.isEmpty(normalizedNumber)) {
            if (callback != null) {
                callback.onDeleteResult(-1, null);
            }
            return;
        }

        String where;
        List<String> selectionArgs = new ArrayList<>();

        if (contactUserId == -1) {
            where = CallLogHelper.getNormalizedNumberColumn() + " = ? AND " +
                    CallLogHelper.getSourceColumn() + " = ?";
            selectionArgs.add(normalizedNumber);
            selectionArgs.add(String.valueOf(0));
        } else {
            where = CallLogHelper.getContactUserIdColumn() + " = ? AND " +
                    CallLogHelper.getSourceColumn() + " = ?";
            selectionArgs.add(String.valueOf(contactUserId));
            selectionArgs.add(String.valueOf(1));
        }
        Uri uri = CallLogHelper.getCallLogUri(null);

        AsyncResultListener listener = new AsyncResultListener() {
            @Override
            public void onDeleted(int token, Object cookie, int result) {
                if (callback != null) {
                    callback.onDeleteResult(result, null);
                }
            }
        };
        // The result passed on is the count the provider reports for this where clause, which may
        // be 0.
        startDelete(0, listener, uri, where,
                selectionArgs.toArray(new String[selectionArgs.size()]));
    }

    /**
     * Unblocks exactly one entry of the blocked list: the row whose _id is id (the entry shows
     * number, stored as normalizedNumber). The entry passed to DeleteCallback is null.
     */
    public void deleteFilteredNumber(@Nullable final DeleteCallback callback, String id, String number,
                                     String normalizedNumber) {
        AsyncResultListener listener = new AsyncResultListener() {
            @Override
            public void onDeleted(int token, Object cookie, int result) {
                if (callback != null) {
                    callback.onDeleteResult(result, null);
                }
            }
        };
        // Matches on the id column alone, so at most one row is removed when ids are unique;
        // result is the provider's delete count.
        startDelete(0, listener, CallLogHelper.getCallLogUri(null), CallLogHelper.getIdColumn() + " = ?",
                new String[]{id});
    }

}
