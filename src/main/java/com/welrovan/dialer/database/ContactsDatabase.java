/*
 * A single SQLiteOpenHelper shared through getInstance holds three tables: blocked numbers,
 * rejected call log rows and the smart-dial index. The index copies each phone row of the contacts
 * provider as data id, contact, lookup key, name, number and photo. setContactsPermissionGranted
 * either rebuilds it on a background thread or empties it. getLooseMatches rebuilds it first when
 * the stale flag is set, then matches keypad digits against names and numbers.
 * rebuildSmartDialIndex and getLooseMatches lock the same monitor, so a search never reads a
 * half-built index.
 */
package com.welrovan.dialer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.cmcm.launcher.utils.logging.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The dialer's own database: the blocked numbers, the call log rows rejected as blocked, and the
 * smart-dial index (one row per contact number) that keypad digits are matched against.
 */
public class ContactsDatabase extends SQLiteOpenHelper {
    private static final String TAG = "ContactsDatabase";
    private static final String DATABASE_NAME = "dialer.db";
    /**
     * onUpgrade does nothing, so raising this number alone changes no table.
     */
    private static final int DATABASE_VERSION = 1;

    static final String TABLE_FILTERED_NUMBERS = "filtered_numbers_table";
    static final String TABLE_FILTERED_CALLLOG = "filtered_calllog_table";
    static final String TABLE_SMARTDIAL = "smartdial_table";

    /**
     * Built from the application context, so the singleton holds no activity.
     */
    private static ContactsDatabase instance;

    private final Context context;
    /**
     * Volatile because it is written on the caller's thread and read on the index thread.
     */
    private volatile boolean contactsPermissionGranted;
    /**
     * Set when the index must be rebuilt before its next use.
     */
    private volatile boolean indexStale;

    /**
     * One keypad match: a contact number and who it belongs to.
     */
    public static class ContactNumber {
        public final long dataId;
        public final long contactId;
        public final String lookupKey;
        public final String displayName;
        public final String number;
        public final long photoId;

        ContactNumber(long dataId, long contactId, String lookupKey, String displayName, String number, long photoId) {
            this.dataId = dataId;
            this.contactId = contactId;
            this.lookupKey = lookupKey;
            this.displayName = displayName;
            this.number = number;
            this.photoId = photoId;
        }
    }

    /**
     * Synchronized so two threads can't each create a helper for the same file.
     */
    public static synchronized ContactsDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ContactsDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private ContactsDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // times_filtered starts at 0 and is raised by FilteredNumberProvider's increment URI.
        db.execSQL("CREATE TABLE " + TABLE_FILTERED_NUMBERS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "number TEXT,"
                + "normalized_number TEXT,"
                + "country_iso TEXT,"
                + "type INTEGER,"
                + "source INTEGER,"
                + "item_dial_time INTEGER,"
                + "contact_user_id INTEGER,"
                + "times_filtered INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_FILTERED_CALLLOG + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "calllog_id INTEGER,"
                + "filtered_number TEXT)");
        // data_id is the provider's phone row id and the primary key, so each phone row appears at
        // most once.
        db.execSQL("CREATE TABLE " + TABLE_SMARTDIAL + " ("
                + "data_id INTEGER PRIMARY KEY,"
                + "contact_id INTEGER,"
                + "lookup_key TEXT,"
                + "display_name TEXT,"
                + "number TEXT,"
                + "photo_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Records whether contacts may be read. With the permission the smart-dial index is rebuilt
     * from the contacts provider in the background; without it the index is emptied.
     */
    public void setContactsPermissionGranted(boolean granted) {
        // Both flags are set before the thread starts. Because indexStale follows granted, after a
        // revoke a later getLooseMatches finds the flag clear and does not rebuild from contacts.
        contactsPermissionGranted = granted;
        indexStale = granted;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the field when the thread runs, not the argument, so if a later call
                // changed the permission first, the newer value decides.
                if (contactsPermissionGranted) {
                    rebuildSmartDialIndex();
                } else {
                    getWritableDatabase().delete(TABLE_SMARTDIAL, null, null);
                }
            }
        }, "SmartDialIndex").start();
    }

    /**
     * The flag is cleared before the query, so when the query fails with a SecurityException or a
     * null cursor the old index stays and is not retried until the flag is set again. A second
     * caller waiting on the lock returns at once.
     */
    synchronized void rebuildSmartDialIndex() {
        if (!indexStale) {
            return;
        }
        indexStale = false;
        Cursor c;
        try {
            c = context.getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone._ID, Phone.CONTACT_ID, Phone.LOOKUP_KEY, Phone.DISPLAY_NAME,
                            Phone.NUMBER, Phone.PHOTO_ID}, null, null, null);
        } catch (SecurityException e) {
            Logger2.warn(TAG, "contacts can't be read: " + e.getMessage());
            return;
        }
        if (c == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // Delete and inserts commit together; if an insert throws, the transaction ends
        // unsuccessful and the old index remains.
        db.beginTransaction();
        try {
            db.delete(TABLE_SMARTDIAL, null, null);
            ContentValues values = new ContentValues();
            while (c.moveToNext()) {
                values.clear();
                values.put("data_id", c.getLong(0));
                values.put("contact_id", c.getLong(1));
                values.put("lookup_key", c.getString(2));
                values.put("display_name", c.getString(3));
                values.put("number", c.getString(4));
                values.put("photo_id", c.getLong(5));
                db.insert(TABLE_SMARTDIAL, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            c.close();
        }
    }

    /**
     * Removes a deleted contact's numbers from the smart-dial index.
     */
    public void deleteContact(long contactId) {
        // Only removes rows; it doesn't mark the index stale.
        getWritableDatabase().delete(TABLE_SMARTDIAL, "contact_id = ?", new String[]{String.valueOf(contactId)});
    }

    /**
     * Contact numbers whose name spells the keypad digits from the start of a word (or by the
     * words' initials), or whose number contains the digits. Name matches come first.
     */
    public synchronized List<ContactNumber> getLooseMatches(String query) {
        List<ContactNumber> nameMatches = new ArrayList<>();
        List<ContactNumber> numberMatches = new ArrayList<>();
        // normalizeNumber keeps the digits and turns keypad letters into digits, so a query of
        // only '*' or '#' becomes empty and returns an empty list.
        String digits = PhoneNumberUtils.normalizeNumber(query == null ? "" : query);
        if (TextUtils.isEmpty(digits)) {
            return nameMatches;
        }
        // Rebuilds first, so the first search after a permission grant sees a fresh index; when
        // the flag is clear this returns immediately.
        rebuildSmartDialIndex();
        Cursor c = getReadableDatabase().query(TABLE_SMARTDIAL,
                new String[]{"data_id", "contact_id", "lookup_key", "display_name", "number", "photo_id"},
                null, null, null, null, "display_name COLLATE NOCASE");
        try {
            while (c.moveToNext()) {
                ContactNumber number = new ContactNumber(c.getLong(0), c.getLong(1), c.getString(2),
                        c.getString(3), c.getString(4), c.getLong(5));
                // A row that matches by name is not added again as a number match.
                if (nameMatches(number.displayName, digits)) {
                    nameMatches.add(number);
                } else if (number.number != null
                        && PhoneNumberUtils.normalizeNumber(number.number).contains(digits)) {
                    numberMatches.add(number);
                }
            }
        } finally {
            c.close();
        }
        // Name matches come first in the returned list, followed by number matches.
        nameMatches.addAll(numberMatches);
        return nameMatches;
    }

    /**
     * Whether the digits, read as keypad letters, start a word of the name or spell its initials.
     */
    static boolean nameMatches(String name, String digits) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Example: "Anna Marie Lopez" gives keys 2662, 62743 and 56739 with initials "265". Digits
        // "627" match the start of "marie"; "265" matches no word start but matches the initials;
        // "25" matches neither.
        String[] words = name.trim().toLowerCase(Locale.US).split("\\s+");
        StringBuilder initials = new StringBuilder();
        for (String word : words) {
            String keys = toKeys(word);
            if (keys.startsWith(digits)) {
                return true;
            }
            // A word with no letters or digits gives empty keys and adds no initial.
            if (keys.length() > 0) {
                initials.append(keys.charAt(0));
            }
        }
        // A single digit is left out here because any initial is already the start of its word's
        // keys, so the word check above covers it.
        return digits.length() > 1 && initials.toString().startsWith(digits);
    }

    /**
     * Indexed by letter minus 'a': a to c give 2, p to s give 7, w to z give 9. For example 'q' is
     * index 16 and gives '7'.
     */
    private static final String KEYS = "22233344455566677778889999";

    /**
     * The keypad digits of a word: letters as their key, digits as themselves, others dropped.
     */
    static String toKeys(String word) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < word.length(); i++) {
            char ch = word.charAt(i);
            // Only ASCII a to z count; the caller lower-cases first, so accented letters are
            // dropped.
            if (ch >= 'a' && ch <= 'z') {
                out.append(KEYS.charAt(ch - 'a'));
            } else if (ch >= '0' && ch <= '9') {
                out.append(ch);
            }
        }
        return out.toString();
    }
}
