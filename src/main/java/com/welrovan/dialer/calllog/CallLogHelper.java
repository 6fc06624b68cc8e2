/*
 * Static call-log operations that run on a shared AsyncExecutor: loading PhoneCallDetails for a
 * set of URIs, deleting calls by id, and marking missed calls read. Each reports through a
 * CallDetailsCallback when one is given. buildCallDetails does a similar conversion synchronously
 * for a cursor queried with CallLogColumns. loadCallDetails queries a single URI with the nested
 * CallLogProjection, whose fixed column order differs (date at 1, number at 3). The executor is
 * created on first use by any of the async methods.
 */
package com.welrovan.dialer.calllog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;

import com.welrovan.dialer.country.DialerEnv;
import com.welrovan.dialer.util.AsyncExecutor;
import com.welrovan.dialer.util.AsyncExecutorProvider;
import com.welrovan.dialer.util.CallLogUris;
import com.welrovan.dialer.util.ContactsPermissionUtils;
import com.welrovan.dialer.util.ContactNameUtils;
import com.welrovan.dialer.util.CursorUtils;
import com.welrovan.dialer.util.DialerPhoneNumberUtils;
import com.welrovan.dialer.util.VersionChecks;

import java.util.ArrayList;
import java.util.Arrays;

public class CallLogHelper {
    private static String LOG_TAG = "d";
    /**
     * Shared by all async operations; each submitting method initializes it lazily and tags its
     * task with a CallLogOperation.
     */
    private static AsyncExecutor executor;

    private static void initExecutor() {
        executor = AsyncExecutorProvider.getExecutor();
    }

    public static void fetchCallDetails(
            final Context context,
            final Uri[] uris,
            final CallDetailsCallback callback) {
        if (executor == null) {
            initExecutor();
        }

        // All URIs are loaded in one background task. If any URI has no row, loadCallDetails
        // throws and the whole result becomes null rather than a partial array.
        executor.submit(CallLogOperation.GET_CALL_DETAILS, new AsyncTask<Void, Void, PhoneCallDetails[]>() {
            @Override
            protected PhoneCallDetails[] doInBackground(Void... notused) {
                PhoneCallDetails[] details = new PhoneCallDetails[uris.length];
                int index = 0;
                Uri[] requestedUris = uris;
                int count = requestedUris.length;

                try {
                    for (int i = 0; i < count; i++) {
                        Uri contentUri = requestedUris[i];
                        details[index++] = CallLogHelper.loadCallDetails(context, contentUri);
                    }
                    return details;
                } catch (IllegalArgumentException e) {
                    Log.w(LOG_TAG, "Invalid URI starting call details", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(PhoneCallDetails[] details) {
                // When a callback is given, it receives the array or null.
                if (callback != null) {
                    callback.onDetailsLoaded(details);
                }
            }
        }, new Void[0]);
    }

    /**
     * Queries one URI and converts its first row; a null cursor or an empty result throws
     * IllegalArgumentException. The finally block closes the cursor whether the conversion
     * succeeds or throws.
     */
    private static PhoneCallDetails loadCallDetails(Context context, Uri contentUri) {
        Cursor c = context.getContentResolver().query(contentUri, CallLogProjection.fullProjection, null, null, null);
        PhoneCallDetails result;
        try {
            if (c == null || !c.moveToFirst()) {
                throw new IllegalArgumentException("Cannot find content: " + contentUri);
            }

            // Here number holds the row's country ISO, or stays empty when that column is
            // unsupported. It is passed as the country to lookupNumber and, when empty, is
            // replaced by the current country ISO for details.countryIso.
            String number = "";
            if (VersionChecks.isCountryIsoSupported()) {
                number = CursorUtils.getStringOrNull(c, CallLogProjection.countryIsoIndex);
            }

            // Indices follow CallLogProjection: 0 _id, 1 date, 2 duration, 3 number, 4 type.
            String rawNumber = CursorUtils.getStringOrNull(c, 3);
            String postDialDigits = VersionChecks.isPostDialDigitsSupported() ? CursorUtils.getStringOrNull(c, CallLogProjection.postDialDigitsIndex) : "";
            String viaNumber = VersionChecks.isPostDialDigitsSupported() ? CursorUtils.getStringOrNull(c, CallLogProjection.viaNumberIndex) : "";
            int presentation = -1;
            if (VersionChecks.isPresentationSupported()) {
                presentation = CursorUtils.getIntOrZero(c, CallLogProjection.presentationIndex);
            }

            // features, and therefore details.extras, hold column 0, which is _id.
            int features = CursorUtils.getIntOrZero(c, 0);
            // A new ContactInfoLoader is built for each call. Only dialable numbers are looked up,
            // and a null lookup result falls back to ContactInfo.EMPTY.
            ContactInfoLoader contactInfoLoader = new ContactInfoLoader(context, ContactNameUtils.getCurrentCountryIso(context));
            boolean allowsToQueryContactProvider = DialerPhoneNumberUtils.isDialableNumber(rawNumber, presentation);
            ContactInfo info = ContactInfo.EMPTY;
            if (allowsToQueryContactProvider) {
                ContactInfo lookedUpInfo = contactInfoLoader.lookupNumber(rawNumber, number);
                info = lookedUpInfo == null ? ContactInfo.EMPTY : lookedUpInfo;
            }

            PhoneCallDetails details = new PhoneCallDetails(context, rawNumber, presentation, info.formattedNumber, postDialDigits);
            details.viaNumber = viaNumber;
            // Contact fields are copied whether or not a name was found, unlike the adapter's
            // bind, which copies them only when a name exists.
            details.contactUri = info.contactUri;
            details.namePrimary = info.name;
            details.nameAlternative = info.nameAlternative;
            details.numberType = info.type;
            details.numberLabel = info.label;
            details.photoUri = info.photoUri;
            details.sourceType = info.sourceType;
            details.objectId = info.objectId;
            // Only one call type is stored, taken from this row.
            details.callTypes = new int[]{CursorUtils.getIntOrZero(c, 4)};
            details.date = CursorUtils.getLongOrZero(c, 1);
            details.duration = CursorUtils.getLongOrZero(c, 2);
            details.geocode = VersionChecks.isCountryIsoSupported() ? CursorUtils.getStringOrNull(c, CallLogProjection.geocodedLocationIndex) : "";
            details.countryIso = TextUtils.isEmpty(number) ? ContactNameUtils.getCurrentCountryIso(context) : number;
            details.extras = features;
            result = details;
        } finally {
            if (c != null) {
                c.close();
            }

        }

        return result;
    }

    /**
     * Converts every remaining row into details with no contact lookup and an empty formatted
     * number. The cursor must be queried with CallLogColumns.fullProjection and positioned before
     * its first row. It is closed here, so the caller must not reuse it. The array is sized by
     * getCount(), so rows skipped by an advanced start position leave null slots at the end.
     */
    public static PhoneCallDetails[] buildCallDetails(Context context, Cursor c) {
        if (c == null) {
            throw new IllegalArgumentException("Cannot find content: ");
        }

        PhoneCallDetails[] list = new PhoneCallDetails[c.getCount()];
        int i = 0;
        PhoneCallDetails[] res;
        try {
            while (c.moveToNext()) {
                int extras = CursorUtils.getIntOrZero(c, 0);
                String rawNumber = CursorUtils.getStringOrNull(c, 1);
                String number = VersionChecks.isCountryIsoSupported() ? CursorUtils.getStringOrNull(c, CallLogColumns.countryIsoIndex) : ContactNameUtils.getCurrentCountryIso(DialerEnv.getInstance().getContext());
                String postDialDigits = VersionChecks.isPostDialDigitsSupported() ? CursorUtils.getStringOrNull(c, CallLogColumns.postDialDigitsIndex) : "";
                String viaNumber = VersionChecks.isPostDialDigitsSupported() ? CursorUtils.getStringOrNull(c, CallLogColumns.viaNumberIndex) : "";
                int presentation = -1;
                if (VersionChecks.isPresentationSupported()) {
                    presentation = CursorUtils.getIntOrZero(c, CallLogColumns.presentationIndex);
                }

                PhoneCallDetails details = new PhoneCallDetails(context, rawNumber, presentation, "", postDialDigits);
                details.viaNumber = viaNumber;
                details.countryIso = number;
                details.date = CursorUtils.getLongOrZero(c, 2);
                details.duration = CursorUtils.getLongOrZero(c, 3);
                details.geocode = VersionChecks.isCountryIsoSupported() ? CursorUtils.getStringOrNull(c, CallLogColumns.geocodedLocationIndex) : "";
                // readTypeArray returns the cursor to this row, so the while loop's moveToNext
                // still visits each row once.
                details.callTypes = CallLogHelper.readTypeArray(c, 1);
                details.extras = extras;
                list[i] = details;
                ++i;
            }

            Log.d(LOG_TAG, "list.length:" + list.length);
            res = list;
        } finally {
            c.close();
        }

        return res;
    }

    /**
     * Reads the type column (index 4) from callCount rows, starting at the current one, then moves
     * back to the starting row; e.g. a callCount of 1 reads only the current row.
     */
    public static int[] readTypeArray(Cursor cursor, int callCount) {
        int position = cursor.getPosition();
        int[] types = new int[callCount];

        for (int i = 0; i < callCount; ++i) {
            types[i] = CursorUtils.getIntOrZero(cursor, 4);
            cursor.moveToNext();
        }

        cursor.moveToPosition(position);
        return types;
    }

    /**
     * where is placed inside "_id IN (...)", so it must be a comma-separated id list; e.g. "4,9"
     * targets rows 4 and 9. The callback receives the count the resolver reports.
     */
    public static void deleteCalls(final Context context, final String where, final CallDetailsCallback callback) {
        if (executor == null) {
            initExecutor();
        }

        executor.submit(CallLogOperation.DELETE_CALL, new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                ContentResolver contentResolver = context.getContentResolver();
                return contentResolver.delete(CallLogUris.getCallLogUri(), '_' + "id" + " IN (" + where + ')', null);
            }

            @Override
            protected void onPostExecute(Integer results) {
                if (callback != null) {
                    callback.onDeleted(results);
                }
            }
        }, new Void[0]);
    }

    public static void markCallsRead(final Context context, final long[] ids) {
        // Without call-log permission, nothing is submitted.
        if (!ContactsPermissionUtils.hasCallLogPermission(context)) {
            return;
        }

        if (executor == null) {
            initExecutor();
        }

        executor.submit(CallLogOperation.MARK_CALL_READ, new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... notused) {
                // Only missed calls among the given ids are marked as read.
                StringBuilder builder = new StringBuilder();
                // For ids {12, 15}, the selection becomes "type = 3 AND _id IN (12,15)", since
                // CallLog.Calls.MISSED_TYPE is 3. The long[] is boxed into Long[] first because
                // TextUtils.join takes an object array.
                builder.append("type").append(" = " + CallLog.Calls.MISSED_TYPE).append(" AND ");
                Long[] l = new Long[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    l[i] = ids[i];
                }
                builder.append('_' + "id").append(" IN (" + TextUtils.join(",", l) + ')');

                ContentValues values = new ContentValues(1);
                values.put("is_read", "1");
                context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, builder.toString(), null);
                return null;
            }
        }, new Void[0]);
    }

    /**
     * Labels passed to the executor with each task; only DELETE_CALL, MARK_CALL_READ and
     * GET_CALL_DETAILS are used in this class.
     */
    public static enum CallLogOperation {
        DELETE_VOICEMAIL,
        DELETE_CALL,
        DELETE_BLOCKED_CALL,
        MARK_VOICEMAIL_READ,
        MARK_CALL_READ,
        GET_CALL_DETAILS,
        UPDATE_DURATION
    }

    /**
     * Smaller projection used by loadCallDetails, with fixed order 0 _id, 1 date, 2 duration, 3
     * number, 4 type. With every option present, presentation is 5, countryiso 6,
     * geocoded_location 7, post_dial_digits 8 and via_number 9; -1 marks a column left out.
     */
    public static final class CallLogProjection {
        public static final String[] projection = new String[]{
                '_' + "id", "date", "duration", "number", "type"};
        public static final String[] fullProjection;
        public static int presentationIndex = -1;
        public static int countryIsoIndex = -1;
        public static int geocodedLocationIndex = -1;
        public static int postDialDigitsIndex = -1;
        public static int viaNumberIndex = -1;

        static {
            ArrayList<String> projectionList = new ArrayList();
            projectionList.addAll(Arrays.asList(projection));
            if (VersionChecks.isPresentationSupported()) {
                projectionList.add("presentation");
                presentationIndex = projectionList.size() - 1;
            }

            if (VersionChecks.isCountryIsoSupported()) {
                projectionList.add("countryiso");
                countryIsoIndex = projectionList.size() - 1;
                projectionList.add("geocoded_location");
                geocodedLocationIndex = projectionList.size() - 1;
            }

            if (VersionChecks.isPostDialDigitsSupported()) {
                projectionList.add("post_dial_digits");
                postDialDigitsIndex = projectionList.size() - 1;
                projectionList.add("via_number");
                viaNumberIndex = projectionList.size() - 1;
            }

            projectionList.trimToSize();
            fullProjection = projectionList.toArray(new String[projectionList.size()]);
        }
    }

    /**
     * onDeleted is called from deleteCalls and onDetailsLoaded from fetchCallDetails;
     * markCallsRead reports nothing.
     */
    public interface CallDetailsCallback {
        void onDeleted(int count);

        void onDetailsLoaded(PhoneCallDetails[] details);
    }
}
