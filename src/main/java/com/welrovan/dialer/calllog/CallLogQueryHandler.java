package com.welrovan.dialer.calllog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.text.TextUtils;

import com.welrovan.dialer.database.NoNullCursorAsyncQueryHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the call log in the background, newest first, in the columns of {@link CallLogColumns},
 * and hands the cursor to the callback on the calling thread.
 */
public class CallLogQueryHandler extends NoNullCursorAsyncQueryHandler {
    private static final int QUERY_CALLLOG_TOKEN = 54;

    public interface QueryCallback {
        /**
         * Returns whether the callback keeps the cursor; when false it is closed.
         */
        boolean onCallsFetched(Cursor cursor);
    }

    private final QueryCallback callback;
    private final int limit;

    public CallLogQueryHandler(Context context, ContentResolver resolver, QueryCallback callback) {
        this(context, resolver, callback, -1);
    }

    /**
     * A limit of -1 reads every call.
     */
    public CallLogQueryHandler(Context context, ContentResolver resolver, QueryCallback callback, int limit) {
        super(resolver);
        this.callback = callback;
        this.limit = limit;
    }

    /**
     * Calls of the type (-1: any type) made after newerThan (0: any time).
     */
    public void fetchCalls(int callType, long newerThan) {
        cancelOperation(QUERY_CALLLOG_TOKEN);
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        if (callType > -1) {
            where.append(Calls.TYPE).append(" = ?");
            args.add(Integer.toString(callType));
        }
        if (newerThan > 0) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(Calls.DATE).append(" > ?");
            args.add(Long.toString(newerThan));
        }
        startQuery(QUERY_CALLLOG_TOKEN, null, callLogUri(), CallLogColumns.fullProjection,
                where.length() > 0 ? where.toString() : null, args.toArray(new String[args.size()]),
                Calls.DEFAULT_SORT_ORDER);
    }

    /**
     * Calls with any of the numbers.
     */
    public void queryNumbers(List<String> numbers) {
        cancelOperation(QUERY_CALLLOG_TOKEN);
        String[] placeholders = new String[numbers.size()];
        for (int i = 0; i < placeholders.length; i++) {
            placeholders[i] = "?";
        }
        startQuery(QUERY_CALLLOG_TOKEN, null, callLogUri(), CallLogColumns.fullProjection,
                Calls.NUMBER + " IN (" + TextUtils.join(",", placeholders) + ")",
                numbers.toArray(new String[numbers.size()]), Calls.DEFAULT_SORT_ORDER);
    }

    private Uri callLogUri() {
        Uri uri = Calls.CONTENT_URI;
        if (limit > 0) {
            uri = uri.buildUpon().appendQueryParameter(Calls.LIMIT_PARAM_KEY, Integer.toString(limit)).build();
        }
        return uri;
    }

    @Override
    protected void onQueryResult(int token, Object cookie, Cursor cursor) {
        if (callback == null || !callback.onCallsFetched(cursor)) {
            cursor.close();
        }
    }
}
