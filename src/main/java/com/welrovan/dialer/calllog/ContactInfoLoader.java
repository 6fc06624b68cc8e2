/*
 * Looks a number up through the contacts provider's phone-lookup filter and turns the first
 * matching row into a ContactInfo, or into a bare info holding the E.164 form of the number when
 * no contact matches. updateCallLogContactInfo writes an info into the call log's cached contact
 * columns for the rows of that number, but only when it differs from the cached info.
 * getCachedContactInfo reads that cached info back from a call log cursor. The usual order is to
 * read the cached info from a row, look the number up, then pass both to the update. The
 * constructor's country is the fallback when a lookup is given none.
 */
package com.welrovan.dialer.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.cmcm.launcher.utils.logging.Logger2;
import com.welrovan.dialer.util.CursorUtils;

/**
 * Looks numbers up in the contacts provider and keeps the call log's cached contact columns in
 * step with what it finds.
 */
public class ContactInfoLoader {
    private static final String TAG = "ContactInfoLoader";

    /**
     * The order of this projection fixes the indexes read in lookupNumber: 0 id, 1 name, 2 type, 3
     * label, 4 number, 5 normalized number, 6 photo id, 7 lookup key, 8 photo URI. Reordering it
     * without changing those reads mixes up the fields.
     */
    private static final String[] PHONE_LOOKUP_PROJECTION = new String[]{
            PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.TYPE, PhoneLookup.LABEL,
            PhoneLookup.NUMBER, PhoneLookup.NORMALIZED_NUMBER, PhoneLookup.PHOTO_ID,
            PhoneLookup.LOOKUP_KEY, PhoneLookup.PHOTO_URI};

    private final Context context;
    /**
     * Default country for lookupNumber, used both for the E.164 form and for display formatting
     * when the caller passes an empty country.
     */
    private final String countryIso;

    public ContactInfoLoader(Context context, String countryIso) {
        this.context = context;
        this.countryIso = countryIso;
    }

    /**
     * The contact of the number, or a bare info with the formatted number when no contact has it.
     * Null only when the provider can't be asked.
     */
    public ContactInfo lookupNumber(String number, String countryIso) {
        // A null or empty number returns null before any query, the same result as a provider that
        // can't be asked.
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // The parameter itself is reassigned, so the fallback country reaches both the E.164
        // conversion and formatNumber below. updateCallLogContactInfo has no such fallback.
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = this.countryIso;
        }
        // The number is encoded as a single path segment, so characters such as '#' or '/' stay
        // part of the number instead of splitting the URI.
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor c;
        try {
            c = context.getContentResolver().query(uri, PHONE_LOOKUP_PROJECTION, null, null, null);
        } catch (SecurityException e) {
            Logger2.warn(TAG, "no permission to look up " + number);
            return null;
        }
        if (c == null) {
            return null;
        }
        ContactInfo info = new ContactInfo();
        try {
            // Only the first row is read; when several contacts share the number, whichever the
            // provider returns first wins.
            if (c.moveToFirst()) {
                long contactId = c.getLong(0);
                String lookupKey = c.getString(7);
                info.contactUri = Contacts.getLookupUri(contactId, lookupKey);
                info.name = c.getString(1);
                info.type = c.getInt(2);
                info.label = c.getString(3);
                info.number = c.getString(4);
                info.normalizedNumber = c.getString(5);
                info.photoId = c.getLong(6);
                info.photoUri = parseUri(c.getString(8));
                // Set only on a contact match; the no-match branch leaves status unset.
                info.status = 1;
            } else {
                info.number = number;
                // For example, "6502530000" with "US" gives "+16502530000"; a number that can't be
                // parsed for the country leaves normalizedNumber null.
                info.normalizedNumber = PhoneNumberUtils.formatNumberToE164(number, countryIso);
            }
        } finally {
            c.close();
        }
        // Formatted from the number the caller passed, not the contact row's number, in both
        // branches.
        info.formattedNumber = formatNumber(number, countryIso);
        return info;
    }

    private static String formatNumber(String number, String countryIso) {
        String formatted = PhoneNumberUtils.formatNumber(number, countryIso);
        // PhoneNumberUtils.formatNumber returns null when it can't format the number, so the raw
        // number is kept instead.
        return formatted == null ? number : formatted;
    }

    /**
     * Stores the looked-up info in the call log rows of the number when it differs from what they
     * cached (callers).
     */
    public void updateCallLogContactInfo(String number, String countryIso, ContactInfo info, ContactInfo callers) {
        // A null info means the lookup failed, so nothing is written. A null callers always leads
        // to a write. Otherwise all seven compared fields must match for the write to be skipped;
        // number and photoUri are not compared, so a change only in those is not stored.
        if (info == null || (callers != null
                && TextUtils.equals(info.name, callers.name)
                && info.type == callers.type
                && TextUtils.equals(info.label, callers.label)
                && (info.contactUri == null ? callers.contactUri == null : info.contactUri.equals(callers.contactUri))
                && TextUtils.equals(info.normalizedNumber, callers.normalizedNumber)
                && info.photoId == callers.photoId
                && TextUtils.equals(info.formattedNumber, callers.formattedNumber))) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.CACHED_NAME, info.name);
        values.put(CallLog.Calls.CACHED_NUMBER_TYPE, info.type);
        values.put(CallLog.Calls.CACHED_NUMBER_LABEL, info.label);
        // Stored as a string; getCachedContactInfo parses it back and treats an empty string as no
        // contact.
        values.put(CallLog.Calls.CACHED_LOOKUP_URI, info.contactUri == null ? null : info.contactUri.toString());
        values.put(CallLog.Calls.CACHED_NORMALIZED_NUMBER, info.normalizedNumber);
        values.put(CallLog.Calls.CACHED_PHOTO_ID, info.photoId);
        values.put(CallLog.Calls.CACHED_FORMATTED_NUMBER, info.formattedNumber);
        try {
            // An empty country matches only rows whose COUNTRY_ISO is NULL, because "= ?" never
            // matches NULL in SQL. In both branches the number must equal the stored string
            // exactly.
            if (TextUtils.isEmpty(countryIso)) {
                context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values,
                        CallLog.Calls.NUMBER + " = ? AND " + CallLog.Calls.COUNTRY_ISO + " IS NULL",
                        new String[]{number});
            } else {
                context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values,
                        CallLog.Calls.NUMBER + " = ? AND " + CallLog.Calls.COUNTRY_ISO + " = ?",
                        new String[]{number, countryIso});
            }
        } catch (RuntimeException e) {
            // Failures are logged and swallowed, so the caller can't tell whether any row was
            // updated.
            Logger2.warn(TAG, "could not update the call log: " + e.getMessage());
        }
    }

    /**
     * The contact columns the call log row cached at its last lookup.
     */
    public static ContactInfo getCachedContactInfo(Cursor c) {
        // The fixed indexes assume the cursor's projection has the number at 1, the name at 5, the
        // type at 6 and the label at 7. The other columns come through CallLogColumns and are read
        // only when their index is non-negative, so they stay null or zero otherwise. The single
        // lookupUriIndex check guards four columns at once.
        ContactInfo info = new ContactInfo();
        info.name = CursorUtils.getStringOrNull(c, 5);
        info.type = CursorUtils.getIntOrZero(c, 6);
        info.label = CursorUtils.getStringOrNull(c, 7);
        info.number = CursorUtils.getStringOrNull(c, 1);
        if (CallLogColumns.lookupUriIndex >= 0) {
            info.contactUri = parseUri(CursorUtils.getStringOrNull(c, CallLogColumns.lookupUriIndex));
            info.normalizedNumber = CursorUtils.getStringOrNull(c, CallLogColumns.normalizedNumberIndex);
            info.photoId = CursorUtils.getLongOrZero(c, CallLogColumns.photoIdIndex);
            info.formattedNumber = CursorUtils.getStringOrNull(c, CallLogColumns.formattedNumberIndex);
        }
        if (CallLogColumns.photoUriIndex >= 0) {
            info.photoUri = parseUri(CursorUtils.getStringOrNull(c, CallLogColumns.photoUriIndex));
        }
        return info;
    }

    /**
     * Null and empty strings both give null, so a blank cached URI reads as no contact and no
     * photo.
     */
    private static Uri parseUri(String uri) {
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }
}
