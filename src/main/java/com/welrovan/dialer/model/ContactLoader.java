/*
 * Resolves the set uri to a contact uri with Contacts.lookupContact. It reads the contact row for
 * id, lookup key, name, photo, star and name raw contact. It then walks the contact's data rows in
 * _ID order: structured-name rows fill the name parts, and each phone row becomes a ContactPhone.
 * The result is kept in contact: onStartLoading redelivers it, deliverResult stores it even while
 * stopped, and onReset cancels the load and drops it. Null is delivered when no uri is set, the
 * lookup fails, a query yields no cursor, or the contact row is missing.
 */
package com.welrovan.dialer.model;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.welrovan.dialer.model.dataitem.ContactPhone;

/**
 * Loads the contact behind a lookup uri (or a contact uri) from the contacts provider. Delivers
 * null when the contact is gone.
 */
public class ContactLoader extends AsyncTaskLoader<Contact> {

    /**
     * The column order here is what the indexes 0 to 5 in loadInBackground read.
     */
    private static final String[] CONTACT_PROJECTION = new String[]{
            Contacts._ID, Contacts.LOOKUP_KEY, Contacts.DISPLAY_NAME, Contacts.PHOTO_URI,
            Contacts.STARRED, Contacts.NAME_RAW_CONTACT_ID};

    private Uri uri;
    private Contact contact;

    public ContactLoader(Context context) {
        super(context);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    protected void onStartLoading() {
        if (contact != null) {
            deliverResult(contact);
        }
        // takeContentChanged also clears the pending-change flag, so a kept contact is shown first
        // and then reloaded only if something changed.
        if (takeContentChanged() || contact == null) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(Contact data) {
        contact = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Stops a running load, so its result is not delivered after the reset.
        cancelLoad();
        contact = null;
    }

    @Override
    public Contact loadInBackground() {
        if (uri == null) {
            return null;
        }
        ContentResolver resolver = getContext().getContentResolver();
        // A null answer means no current contact matches, and the loader delivers null.
        Uri contactUri = Contacts.lookupContact(resolver, uri);
        if (contactUri == null) {
            return null;
        }
        Contact result = new Contact();
        Cursor c = resolver.query(contactUri, CONTACT_PROJECTION, null, null, null);
        if (c == null) {
            return null;
        }
        long contactId;
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            contactId = c.getLong(0);
            result.lookupKey = c.getString(1);
            result.displayName = c.getString(2);
            result.photoUri = c.getString(3);
            result.starred = c.getInt(4) != 0;
            result.rawContactId = c.getLong(5);
            // Rebuilds the lookup uri from the id and key, so getUri returns one even when a plain
            // contact uri was set.
            result.lookupUri = Contacts.getLookupUri(contactId, result.lookupKey);
        } finally {
            // Closed before the data query, which needs only contactId.
            c.close();
        }
        loadData(resolver, contactId, result);
        return result;
    }

    private void loadData(ContentResolver resolver, long contactId, Contact result) {
        // The null projection returns every column, so cursorRowToContentValues copies the whole
        // phone row into the ContactPhone.
        Cursor c = resolver.query(Data.CONTENT_URI, null, Data.CONTACT_ID + " = ?",
                new String[]{String.valueOf(contactId)}, Data._ID);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                String mimeType = c.getString(c.getColumnIndexOrThrow(Data.MIMETYPE));
                if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // Overrides the NAME_RAW_CONTACT_ID read earlier; with several structured-name
                    // rows, the last in _ID order wins.
                    result.rawContactId = c.getLong(c.getColumnIndexOrThrow(Data.RAW_CONTACT_ID));
                    result.givenName = string(c, StructuredName.GIVEN_NAME);
                    result.familyName = string(c, StructuredName.FAMILY_NAME);
                    result.middleName = string(c, StructuredName.MIDDLE_NAME);
                    result.prefix = string(c, StructuredName.PREFIX);
                    result.suffix = string(c, StructuredName.SUFFIX);
                    result.phoneticGivenName = string(c, StructuredName.PHONETIC_GIVEN_NAME);
                    result.phoneticMiddleName = string(c, StructuredName.PHONETIC_MIDDLE_NAME);
                    result.phoneticFamilyName = string(c, StructuredName.PHONETIC_FAMILY_NAME);
                } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    result.phones.add(new ContactPhone(values));
                }
            }
        } finally {
            c.close();
        }
    }

    private static String string(Cursor c, String column) {
        // A missing column yields null here, whereas MIMETYPE uses getColumnIndexOrThrow and fails
        // instead.
        int index = c.getColumnIndex(column);
        return index < 0 ? null : c.getString(index);
    }
}
