package com.welrovan.dialer.calllog;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.welrovan.dialer.widget.ItemViewCache;

/**
 * Fills a call log row: the caller's name (or number), the call type icons, and the number's
 * label or place with the time of the call.
 */
public class CallLogRenderer {
    private final Context context;
    private final Resources resources;

    public CallLogRenderer(Context context, Resources resources) {
        this.context = context;
        this.resources = resources;
    }

    public void setPhoneCallDetails(ItemViewCache views, PhoneCallDetails details, int position) {
        CharSequence name = details.getDisplayName();
        views.nameView.setText(TextUtils.isEmpty(name) ? details.displayNumber : name);

        views.callTypeIcons.clearCallTypes();
        if (details.callTypes != null) {
            for (int callType : details.callTypes) {
                views.callTypeIcons.addCallType(callType);
            }
        }

        CharSequence date = DateUtils.getRelativeTimeSpanString(details.date,
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
        CharSequence where = describeNumber(details);
        views.dateView.setText(TextUtils.isEmpty(where) ? date : where + " · " + date);
    }

    /**
     * A contact's number shows its label ("Mobile"), an unknown number the place it is from.
     */
    private CharSequence describeNumber(PhoneCallDetails details) {
        if (!TextUtils.isEmpty(details.namePrimary)) {
            return Phone.getTypeLabel(resources, details.numberType,
                    details.numberLabel == null ? "" : details.numberLabel);
        }
        return details.geocode;
    }

    /**
     * The lookup uri of the contact with this number, or null.
     */
    public Uri lookupContactUri(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Cursor c;
        try {
            c = context.getContentResolver().query(
                    Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                    new String[]{PhoneLookup._ID, PhoneLookup.LOOKUP_KEY}, null, null, null);
        } catch (SecurityException e) {
            return null;
        }
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? Contacts.getLookupUri(c.getLong(0), c.getString(1)) : null;
        } finally {
            c.close();
        }
    }
}
