// Stand-in for the device's contacts provider (Android's ContactsProvider2, authority com.android.contacts), which Robolectric lacks: raw contacts, contacts (one per raw contact), data rows, lookups by key, name filter and phone number on SQLite.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps raw contacts, contacts and data rows in SQLite, and answers data reads through a view that
 * joins each data row to its raw contact and contact. Inserting a raw contact also creates its
 * contact. Each data insert, and each data update or delete, re-derives the contact's name, phone
 * flag and photo through refreshContact for the raw contacts found before the change. Changes
 * notify the authority uri, which every SQL query cursor watches.
 */
public class ContactsProvider2 extends ContentProvider {
    private static final String AUTHORITY = ContactsContract.AUTHORITY;

    private static final int CONTACTS = 1;
    private static final int CONTACTS_ID = 2;
    private static final int CONTACTS_LOOKUP = 3;
    private static final int CONTACTS_LOOKUP_ID = 4;
    private static final int CONTACTS_LOOKUP_DATA = 5;
    private static final int CONTACTS_LOOKUP_ID_DATA = 6;
    private static final int CONTACTS_FILTER = 7;
    private static final int RAW_CONTACTS = 10;
    private static final int RAW_CONTACTS_ID = 11;
    private static final int RAW_CONTACTS_ID_DATA = 12;
    private static final int DATA = 20;
    private static final int DATA_ID = 21;
    private static final int PHONES = 22;
    private static final int PHONES_FILTER = 23;
    private static final int PHONE_LOOKUP = 30;
    private static final int PHOTO_DIMENSIONS = 40;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(AUTHORITY, "contacts/#", CONTACTS_ID);
        MATCHER.addURI(AUTHORITY, "contacts/lookup/*", CONTACTS_LOOKUP);
        MATCHER.addURI(AUTHORITY, "contacts/lookup/*/data", CONTACTS_LOOKUP_DATA);
        MATCHER.addURI(AUTHORITY, "contacts/lookup/*/#", CONTACTS_LOOKUP_ID);
        MATCHER.addURI(AUTHORITY, "contacts/lookup/*/#/data", CONTACTS_LOOKUP_ID_DATA);
        MATCHER.addURI(AUTHORITY, "contacts/filter", CONTACTS_FILTER);
        MATCHER.addURI(AUTHORITY, "contacts/filter/*", CONTACTS_FILTER);
        MATCHER.addURI(AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(AUTHORITY, "raw_contacts/#", RAW_CONTACTS_ID);
        MATCHER.addURI(AUTHORITY, "raw_contacts/#/data", RAW_CONTACTS_ID_DATA);
        MATCHER.addURI(AUTHORITY, "data", DATA);
        MATCHER.addURI(AUTHORITY, "data/#", DATA_ID);
        MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(AUTHORITY, "data/phones/filter/*", PHONES_FILTER);
        MATCHER.addURI(AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(AUTHORITY, "photo_dimensions", PHOTO_DIMENSIONS);
    }

    /**
     * Data rows with the columns of their contact, as ContactsContract.Data describes them.
     */
    private static final String VIEW_DATA = "view_data";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "contacts2.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_name TEXT, account_type TEXT, deleted INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT,"
                        + " name_raw_contact_id INTEGER, display_name TEXT, display_name_alt TEXT,"
                        + " starred INTEGER NOT NULL DEFAULT 0, photo_id INTEGER, photo_uri TEXT, photo_thumb_uri TEXT,"
                        + " has_phone_number INTEGER NOT NULL DEFAULT 0, contact_status TEXT, contact_presence INTEGER,"
                        + " times_contacted INTEGER NOT NULL DEFAULT 0, in_visible_group INTEGER NOT NULL DEFAULT 1)");
                StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL,"
                        + " is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0");
                for (int i = 1; i <= 14; i++) {
                    data.append(", data").append(i).append(" TEXT");
                }
                db.execSQL(data.append(", data15 BLOB)").toString());
                db.execSQL("CREATE VIEW " + VIEW_DATA + " AS SELECT data.*, raw_contacts.contact_id AS contact_id,"
                        + " contacts.lookup AS lookup, contacts.display_name AS display_name,"
                        + " contacts.starred AS starred, contacts.photo_id AS photo_id, contacts.photo_uri AS photo_uri,"
                        + " contacts.times_contacted AS times_contacted,"
                        + " contacts.has_phone_number AS has_phone_number, contacts.contact_status AS contact_status,"
                        + " contacts.contact_presence AS contact_presence, raw_contacts.account_name AS account_name,"
                        + " raw_contacts.account_type AS account_type"
                        + " FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id"
                        + " JOIN contacts ON raw_contacts.contact_id = contacts._id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri, whereas the device provider returns a MIME type for its
        // contacts, raw contacts and data uris.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                c = db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case CONTACTS_ID:
            case CONTACTS_LOOKUP:
            case CONTACTS_LOOKUP_ID:
                c = db.query("contacts", projection, and("_id = " + contactIdOf(uri), selection), selectionArgs, null, null, sortOrder);
                break;
            case CONTACTS_LOOKUP_DATA:
            case CONTACTS_LOOKUP_ID_DATA:
                c = db.query(VIEW_DATA, projection, and("contact_id = " + contactIdOf(uri), selection), selectionArgs, null, null, sortOrder);
                break;
            case CONTACTS_FILTER: {
                String filter = uri.getPathSegments().size() > 2 ? uri.getLastPathSegment() : "";
                // Matches the filter anywhere in the display name with LIKE; the device provider
                // matches name tokens by prefix, not arbitrary substrings.
                c = db.query("contacts", projection, and("display_name LIKE ?", selection),
                        prepend("%" + filter + "%", selectionArgs), null, null, sortOrder);
                break;
            }
            case RAW_CONTACTS:
                c = db.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case RAW_CONTACTS_ID:
                c = db.query("raw_contacts", projection, and("_id = " + ContentUris.parseId(uri), selection), selectionArgs, null, null, sortOrder);
                break;
            case RAW_CONTACTS_ID_DATA:
                c = db.query(VIEW_DATA, projection, and("raw_contact_id = " + uri.getPathSegments().get(1), selection), selectionArgs, null, null, sortOrder);
                break;
            case DATA:
                c = db.query(VIEW_DATA, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case DATA_ID:
                c = db.query(VIEW_DATA, projection, and("_id = " + ContentUris.parseId(uri), selection), selectionArgs, null, null, sortOrder);
                break;
            case PHONES:
                c = db.query(VIEW_DATA, projection, and("mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'", selection), selectionArgs, null, null, sortOrder);
                break;
            case PHONES_FILTER:
                c = db.query(VIEW_DATA, projection, and("mimetype = '" + Phone.CONTENT_ITEM_TYPE + "' AND (display_name LIKE ? OR data1 LIKE ?)", selection),
                        prepend(new String[]{"%" + uri.getLastPathSegment() + "%", "%" + uri.getLastPathSegment() + "%"}, selectionArgs), null, null, sortOrder);
                break;
            case PHONE_LOOKUP:
                c = phoneLookup(db, uri.getLastPathSegment(), projection);
                break;
            case PHOTO_DIMENSIONS: {
                MatrixCursor dims = new MatrixCursor(new String[]{ContactsContract.DisplayPhoto.DISPLAY_MAX_DIM, ContactsContract.DisplayPhoto.THUMBNAIL_MAX_DIM});
                // Fixed sizes here; on a device these maximum photo dimensions come from the
                // device's display and configuration.
                dims.addRow(new Object[]{720, 96});
                return dims;
            }
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        c.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return c;
    }

    /**
     * The contact with a phone number equal to the number, in PhoneLookup's columns.
     */
    private Cursor phoneLookup(SQLiteDatabase db, String number, String[] projection) {
        String[] columns = projection != null ? projection : new String[]{ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER};
        MatrixCursor result = new MatrixCursor(columns);
        Cursor c = db.query(VIEW_DATA, new String[]{"contact_id", "display_name", "data2", "data3", "data1", "data4",
                "photo_id", "lookup", "photo_uri"}, "mimetype = ?", new String[]{Phone.CONTENT_ITEM_TYPE}, null, null, "_id");
        try {
            while (c.moveToNext()) {
                if (!PhoneNumberUtils.compare(number, c.getString(4))) {
                    continue;
                }
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = phoneLookupValue(columns[i], c);
                }
                result.addRow(row);
                // Stops at the first matching data row in _id order, so at most one row comes
                // back; on a device each matching contact gives a row.
                break;
            }
        } finally {
            c.close();
        }
        return result;
    }

    private static Object phoneLookupValue(String column, Cursor c) {
        switch (column) {
            case ContactsContract.PhoneLookup._ID:
            case ContactsContract.PhoneLookup.CONTACT_ID:
                return c.getLong(0);
            case ContactsContract.PhoneLookup.DISPLAY_NAME:
                return c.getString(1);
            case ContactsContract.PhoneLookup.TYPE:
                return c.getString(2);
            case ContactsContract.PhoneLookup.LABEL:
                return c.getString(3);
            case ContactsContract.PhoneLookup.NUMBER:
                return c.getString(4);
            case ContactsContract.PhoneLookup.NORMALIZED_NUMBER:
                return c.getString(5);
            case ContactsContract.PhoneLookup.PHOTO_ID:
                return c.isNull(6) ? 0 : c.getLong(6);
            case ContactsContract.PhoneLookup.LOOKUP_KEY:
                return c.getString(7);
            case ContactsContract.PhoneLookup.PHOTO_URI:
                return c.getString(8);
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Uri result;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS: {
                // Each raw contact gets a contact of its own here; raw contacts of the same person
                // are never aggregated into one contact as the device provider does.
                long contactId = db.insert("contacts", null, lookupValues());
                ContentValues raw = new ContentValues(values);
                raw.put("contact_id", contactId);
                long rawId = db.insert("raw_contacts", null, raw);
                ContentValues link = new ContentValues();
                link.put("name_raw_contact_id", rawId);
                db.update("contacts", link, "_id = " + contactId, null);
                result = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId);
                break;
            }
            case DATA: {
                ContentValues data = dataValues(values);
                long rawId = data.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
                long id = db.insert("data", null, data);
                refreshContact(db, rawId);
                result = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
                break;
            }
            // Uris other than raw_contacts and data throw here, including some the device provider
            // accepts for insert.
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        notifyChange();
        return result;
    }

    private static ContentValues lookupValues() {
        ContentValues values = new ContentValues();
        // The lookup key is random here, twelve hex characters; on a device it is built from the
        // raw contacts' accounts and source ids or names.
        values.put("lookup", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        return values;
    }

    /**
     * Keeps the data table's own columns; the photo blob (data15) is stored as is.
     */
    private static ContentValues dataValues(ContentValues values) {
        ContentValues data = new ContentValues();
        for (String key : values.keySet()) {
            if (key.equals("raw_contact_id") || key.equals("mimetype") || key.equals("is_primary")
                    || key.equals("is_super_primary") || key.matches("data\\d+")) {
                Object value = values.get(key);
                if (value instanceof byte[]) {
                    data.put(key, (byte[]) value);
                } else {
                    data.put(key, value == null ? null : value.toString());
                }
            }
        }
        return data;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count;
        switch (MATCHER.match(uri)) {
            case CONTACTS_ID:
            case CONTACTS_LOOKUP:
            case CONTACTS_LOOKUP_ID: {
                ContentValues contact = new ContentValues();
                // Only starred is copied. Other contact columns the device provider lets callers
                // update, such as custom ringtone or send to voicemail, are dropped, and with no
                // starred value nothing is written.
                if (values.containsKey(ContactsContract.Contacts.STARRED)) {
                    contact.put("starred", values.getAsInteger(ContactsContract.Contacts.STARRED));
                }
                count = contact.size() == 0 ? 0 : db.update("contacts", contact, and("_id = " + contactIdOf(uri), selection), selectionArgs);
                break;
            }
            case DATA:
            case DATA_ID: {
                String where = MATCHER.match(uri) == DATA_ID ? and("_id = " + ContentUris.parseId(uri), selection) : selection;
                List<Long> rawIds = rawIdsOfData(db, where, selectionArgs);
                count = db.update("data", dataValues(values), where, selectionArgs);
                for (long rawId : rawIds) {
                    refreshContact(db, rawId);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        switch (MATCHER.match(uri)) {
            case CONTACTS_ID:
            case CONTACTS_LOOKUP:
            case CONTACTS_LOOKUP_ID: {
                long contactId = contactIdOf(uri);
                if (contactId > 0) {
                    db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id = " + contactId + ")", null);
                    db.delete("raw_contacts", "contact_id = " + contactId, null);
                    count = db.delete("contacts", "_id = " + contactId, null);
                }
                break;
            }
            case RAW_CONTACTS_ID: {
                long rawId = ContentUris.parseId(uri);
                db.delete("data", "raw_contact_id = " + rawId, null);
                // Removes the data, the contact and the raw contact at once; the device provider
                // instead marks the raw contact deleted unless the caller is a sync adapter.
                db.delete("contacts", "_id IN (SELECT contact_id FROM raw_contacts WHERE _id = " + rawId + ")", null);
                count = db.delete("raw_contacts", "_id = " + rawId, null);
                break;
            }
            case DATA:
            case DATA_ID: {
                String where = MATCHER.match(uri) == DATA_ID ? and("_id = " + ContentUris.parseId(uri), selection) : selection;
                List<Long> rawIds = rawIdsOfData(db, where, selectionArgs);
                count = db.delete("data", where, selectionArgs);
                for (long rawId : rawIds) {
                    refreshContact(db, rawId);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    private List<Long> rawIdsOfData(SQLiteDatabase db, String where, String[] args) {
        List<Long> ids = new ArrayList<>();
        Cursor c = db.query(true, "data", new String[]{"raw_contact_id"}, where, args, null, null, null, null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    /**
     * Derives the contact's name (structured name, else nickname, else number), whether it has a
     * number and its photo from its data rows.
     */
    private void refreshContact(SQLiteDatabase db, long rawId) {
        String name = null;
        String nickname = null;
        String number = null;
        Long photoId = null;
        Cursor c = db.query("data", new String[]{"_id", "mimetype", "data1", "data2", "data3", "data4", "data5", "data6"},
                "raw_contact_id = " + rawId, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                String mime = c.getString(1);
                if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
                    // Only the name parts count here: prefix, given, middle, family and suffix. A
                    // structured name row holding just its display name in data1 leaves the name
                    // empty, whereas the device provider uses that display name.
                    name = join(c.getString(5), c.getString(3), c.getString(6), c.getString(4), c.getString(7));
                } else if (Nickname.CONTENT_ITEM_TYPE.equals(mime) && !TextUtils.isEmpty(c.getString(2))) {
                    nickname = c.getString(2);
                } else if (Phone.CONTENT_ITEM_TYPE.equals(mime) && number == null && !TextUtils.isEmpty(c.getString(2))) {
                    number = c.getString(2);
                } else if (Photo.CONTENT_ITEM_TYPE.equals(mime)) {
                    photoId = c.getLong(0);
                }
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        // Falls back to the last non-empty nickname, then to the first phone number; the device
        // provider also considers organization and email rows, which are ignored here.
        values.put("display_name", !TextUtils.isEmpty(name) ? name : nickname != null ? nickname : number);
        values.put("has_phone_number", number != null ? 1 : 0);
        values.put("photo_id", photoId);
        db.update("contacts", values, "_id IN (SELECT contact_id FROM raw_contacts WHERE _id = " + rawId + ")", null);
    }

    private static String join(String... parts) {
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part) && !part.trim().isEmpty()) {
                if (out.length() > 0) {
                    out.append(' ');
                }
                out.append(part.trim());
            }
        }
        return out.toString();
    }

    /**
     * The contact of a contacts/#, contacts/lookup/KEY or contacts/lookup/KEY/# uri; the lookup
     * key wins over the id. -1 when there is none.
     */
    private long contactIdOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 3 && "lookup".equals(segments.get(1))) {
            Cursor c = helper.getReadableDatabase().query("contacts", new String[]{"_id"}, "lookup = ?",
                    new String[]{segments.get(2)}, null, null, null);
            try {
                if (c.moveToFirst()) {
                    return c.getLong(0);
                }
            } finally {
                c.close();
            }
            if (segments.size() >= 4 && TextUtils.isDigitsOnly(segments.get(3))) {
                return Long.parseLong(segments.get(3));
            }
            return -1;
        }
        return Long.parseLong(segments.get(1));
    }

    private static String and(String where, String selection) {
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    private static String[] prepend(String first, String[] args) {
        return prepend(new String[]{first}, args);
    }

    private static String[] prepend(String[] first, String[] args) {
        if (args == null || args.length == 0) {
            return first;
        }
        String[] all = new String[first.length + args.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(args, 0, all, first.length, args.length);
        return all;
    }

    private void notifyChange() {
        Context context = getContext();
        context.getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
    }
}
