/*
 * Keeps a local table, filtered_calllog_table, that pairs call log row ids with the number
 * recorded for them, and answers whether a call or a number is in it. Every read and write holds
 * the shared static dbLock and gets the database through DatabaseHelperFactory each time.
 * unfilterNumber waits two seconds and fetches calls through CallLogQueryHandler. If the first row
 * returned carries the given number, it stores that row's id with the number and posts a
 * ContactMarker event on EventBus.
 */
package com.welrovan.dialer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welrovan.dialer.calllog.CallLogQueryHandler;
import com.welrovan.dialer.country.DialerEnv;
import com.welrovan.dialer.loader.entry.ContactMarker;
import com.welrovan.dialer.telephony.CallLogHelper;
import com.welrovan.dialer.util.CursorUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Reads and writes the table of call log entries that were marked as filtered.
 */
public class FilteredNumberDao {

    /**
     * Serializes all of this class's access to filtered_calllog_table across threads; it does not
     * guard other users of the same database.
     */
    private static Object dbLock = new Object();

    private static ContentValues createValues(int callLogId, String filteredIds){
        ContentValues cv = new ContentValues();
        cv.put("calllog_id", callLogId);
        cv.put("filtered_number", filteredIds);
        return cv;
    }

    public static void unfilterNumber(final String number) {
        final Context context = DialerEnv.getInstance().getContext();
        final CallLogQueryHandler handler = new CallLogQueryHandler(context, context.getContentResolver(),
                new CallLogQueryHandler.QueryCallback() {

                    @Override
                    public boolean onCallsFetched(Cursor cursor) {
                        if (null == cursor || cursor.getCount() <= 0) {
                            return false;
                        }
                        // Only the first row is checked, with column 1 as the number and column 0
                        // as the id. Nothing is stored unless that number equals the argument
                        // exactly, and a null argument matches only a null column.
                        cursor.moveToPosition(0);
                        String filteredNumber = CursorUtils.getStringOrNull(cursor, 1);
                        int id = CursorUtils.getIntOrZero(cursor, 0);
                        if (!TextUtils.equals(number, filteredNumber)) {
                            return false;
                        }
                        // Mark the latest call log entry as filtered
                        insertFilteredNumber(id, filteredNumber);
                        EventBus.getDefault().post(new ContactMarker());
                        return false;
                    }
                }, 1);
        // The fetch is put off 2000 ms through the handler, and the callback above runs once the
        // fetch delivers its cursor.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.fetchCalls(-1, 0L);
            }
        }, 2000);
    }

    /**
     * Returns true only when db.insert gives a row id of 0 or more. A non-positive id, an empty
     * number, a null database or any exception leaves status at -1 and gives false.
     */
    private static boolean insertFilteredNumber(int calllog_id, String filteredNumber) {
        long status = -1;
        boolean result = false;
        if (calllog_id > 0 && !TextUtils.isEmpty(filteredNumber)) {
            synchronized (dbLock) {
                try {
                    SQLiteDatabase db = writeDatabase();
                    if (db != null) {
                        status = db.insert("filtered_calllog_table", null, createValues(calllog_id, filteredNumber));
                    }
                } catch (Exception ignored) {
                }
            }
        }
        if (status > -1) {
            result = true;
        }
        return result;
    }

    /**
     * Matches one call log id and one number exactly. Bad input, a null database or an exception
     * leaves count at 0 and gives false.
     */
    public static boolean isNumberFiltered(int calllog_id, String filteredNumber) {
        int count = 0;
        if (calllog_id > 0 && !TextUtils.isEmpty(filteredNumber)) {
            synchronized (dbLock) {
                Cursor cursor = null;
                try {
                    SQLiteDatabase db = readDatabase();
                    if (db != null) {
                        cursor = db.query("filtered_calllog_table", null,
                                "calllog_id = ? AND filtered_number = ?",
                                new String[]{String.valueOf(calllog_id), filteredNumber}, null, null, null);
                        count = cursor.getCount();
                    }
                } catch (Exception ignored) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return count > 0;
    }

    /**
     * True when a call from the number (as the call log holds it, or normalized for countryIso) was
     * recorded as filtered, whichever call it was.
     */
    public static boolean isNumberFiltered(String countryIso, String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        synchronized (dbLock) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = readDatabase();
                // The raw number and its formatted form both go into IN (?, ?), so a row stored in
                // either form matches, whichever call log id it has.
                cursor = db == null ? null : db.query("filtered_calllog_table", null, "filtered_number IN (?, ?)",
                        new String[]{number, CallLogHelper.formatDisplayNumber(number, countryIso)}, null, null, null);
                return cursor != null && cursor.getCount() > 0;
            } catch (Exception ignored) {
                // A failed query reads as not filtered.
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * calls_ids is a comma-separated id list placed as-is in the IN clause; for example, "3,7"
     * gives calllog_id IN (3,7). Returns true when at least one row was deleted. Unlike the other
     * methods here, database errors are not caught.
     */
    public static boolean deleteCallLogEntries(String calllog_ids) {
        int delete = 0;
        boolean result = false;
        if (!TextUtils.isEmpty(calllog_ids)) {
            synchronized (dbLock) {
                delete = writeDatabase().delete(
                        "filtered_calllog_table",
                        "calllog_id IN (" + calllog_ids + ")",
                        null);
            }
        }
        if (delete > 0) {
            result = true;
        }
        return result;
    }


    /**
     * The helper is fetched again on each call, through DatabaseHelperFactory, from
     * ContactsDatabase.getInstance with the DialerEnv context.
     */
    private static SQLiteDatabase readDatabase() {
        return DatabaseHelperFactory.getHelper(DialerEnv.getInstance().getContext()).getReadableDatabase();
    }

    private static SQLiteDatabase writeDatabase() {
        return DatabaseHelperFactory.getHelper(DialerEnv.getInstance().getContext()).getWritableDatabase();
    }
}
