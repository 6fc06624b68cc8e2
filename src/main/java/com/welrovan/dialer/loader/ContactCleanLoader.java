/*
 * Builds three groups of contacts on a background thread: contacts with no phone number, contacts
 * whose name parts are all blank, and every contact. queryContacts runs each provider query
 * through queryCursor and turns the rows into ContactItem objects with readBasicRows or
 * readDetailRows. It then caches the list in results, which onStartLoading hands back before
 * deciding whether to reload. On API 16 and later, a CancellationSignal kept under the loader's
 * lock lets cancelLoadInBackground abort a provider query that is already running.
 */
package com.welrovan.dialer.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;

import com.welrovan.dialer.R;
import com.welrovan.dialer.loader.entry.ContactGroup;
import com.welrovan.dialer.loader.entry.ContactItem;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class ContactCleanLoader extends AsyncTaskLoader<List<ContactGroup>> {

    /**
     * Holds the last list built by queryContacts; it is null until the first load finishes and
     * again after onReset, and that null is what makes onStartLoading force a load.
     */
    private List<ContactGroup> results;
    /**
     * Exists only while queryContacts runs on API 16 and later; queryContacts sets and clears it,
     * and cancelLoadInBackground reads it, all under synchronized(this).
     */
    private CancellationSignal cancellationSignal;
    /**
     * Group titles are read once, when the class is loaded, from the DialerEnv singleton's
     * context, so that context must exist before this class is first used; index 0 titles the
     * no-phone group, 1 the no-name group and 2 the all-contacts group.
     */
    private static final String[] dialerEmptyMessages = new String[]{
            com.welrovan.dialer.country.DialerEnv.getInstance().getContext().getString(R.string.dialer_no_phone),
            com.welrovan.dialer.country.DialerEnv.getInstance().getContext().getString(R.string.dialer_no_name),
            com.welrovan.dialer.country.DialerEnv.getInstance().getContext().getString(R.string.dialer_batch_cleaning)
    };
    /**
     * readBasicRows reads these columns by array position, so reordering them changes which
     * ContactItem field gets which column.
     */
    private static final String[] basicProjection = new String[]{
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.CONTACT_STATUS,
            ContactsContract.Contacts.CONTACT_PRESENCE,
            ContactsContract.Contacts.PHOTO_ID,
            ContactsContract.Contacts.LOOKUP_KEY,
    };
    /**
     * Positions 6 to 10 are DATA2, DATA3, DATA5, DATA6 and DATA4, which readDetailRows stores as
     * given, family, middle, suffix and prefix names, matching the StructuredName column
     * constants.
     */
    private static final String[] detailProjection = new String[]{
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.CONTACT_STATUS,
            ContactsContract.Contacts.CONTACT_PRESENCE,
            ContactsContract.Contacts.PHOTO_ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Data.DATA2,
            ContactsContract.Data.DATA3,
            ContactsContract.Data.DATA5,
            ContactsContract.Data.DATA6,
            ContactsContract.Data.DATA4,
    };

    public ContactCleanLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // Hands the cached list to a started loader at once, so the caller has data while any
        // reload runs.
        if (this.results != null) {
            deliverResultIfStarted(results);
        }
        // Reloads when content changed since the last load or when nothing has been loaded yet;
        // otherwise the cached list stands.
        if (takeContentChanged() || this.results == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any running load before the cache is dropped.
        onStopLoading();
        this.results = null;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        writer.print(prefix);
        writer.print("mData=");
        writer.println(results);
        writer.print(prefix);
    }


    @Override
    public List<ContactGroup> loadInBackground() {
        return queryContacts();
    }

    public List<ContactGroup> queryContacts() {
        // The canceled check and the creation of the signal share one lock with
        // cancelLoadInBackground, so a cancel that arrives first stops the load here with
        // OperationCanceledException instead of starting queries.
        synchronized (this) {
            if (isJellyBeanOrLater()) {
                if (isLoadInBackgroundCanceled()) {
                    throw new OperationCanceledException();
                }
                cancellationSignal = new CancellationSignal();
            }
        }
        ArrayList<ContactGroup> contactGroups = new ArrayList<>();
        Cursor numberCursor = null, allContactsCursor = null, allNameCursor = null, firstNameCursor = null;
        try {
            // The first group takes rows from the contacts table whose HAS_PHONE_NUMBER is 0.
            numberCursor = queryCursor(ContactsContract.Contacts.CONTENT_URI, basicProjection, "((" + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=0" + "))", null, null);
            ContactGroup group1 = new ContactGroup();
            ArrayList<ContactItem> group1Items = readBasicRows(numberCursor);
            group1.title = dialerEmptyMessages[0];
            group1.type = 1;
            group1.addMembers(group1Items);
            closeCursor(numberCursor);
            contactGroups.add(group1);
            // This query has no selection, so it returns every contact; the list becomes both the
            // all-contacts group and the base set for the no-name intersection.
            allContactsCursor = queryCursor(ContactsContract.Contacts.CONTENT_URI, basicProjection, null, null, null);
            ContactGroup group3 = new ContactGroup();
            ArrayList<ContactItem> allContants = readBasicRows(allContactsCursor);
            group3.title = dialerEmptyMessages[2];
            group3.type = 4;
            group3.addMembers(allContants);
            contactGroups.add(group3);
            closeCursor(allContactsCursor);
            String emptyFields = buildEmptyFieldsSelection();
            // Selects data rows of the structured-name MIME type whose eight name columns are all
            // null or blank.
            allNameCursor = queryCursor(ContactsContract.Data.CONTENT_URI, detailProjection, emptyFields + " AND " + nameMimeSelection(), null, null);
            ContactGroup group2 = new ContactGroup();
            ArrayList<ContactItem> allNameItems = readDetailRows(allNameCursor);
            String emptyFirstNameFields = buildEmptyColumnSelection(ContactsContract.CommonDataKinds.StructuredName.DATA1);
            // Selects data rows of the nickname MIME type whose data1 column is null or blank.
            firstNameCursor = queryCursor(ContactsContract.Data.CONTENT_URI, detailProjection, emptyFirstNameFields + " AND " + nicknameMimeSelection(), null, null);
            ArrayList<ContactItem> firstNameItems = readDetailRows(firstNameCursor);
            group2.title = dialerEmptyMessages[1];
            group2.type = 2;
            // A contact joins the no-name group only when it appears in all three lists, and
            // ArrayList.contains decides that through ContactItem.equals.
            group2.addMembers(intersect(allNameItems, allContants, firstNameItems));
            // Inserting at index 1 makes the final order no-phone, no-name, all contacts, with
            // types 1, 2 and 4.
            contactGroups.add(1, group2);
            closeCursor(allNameCursor);
            closeCursor(firstNameCursor);
            // The list is cached here on the background thread, because deliverResult does not
            // store it.
            results = contactGroups;
            return results;
        } finally {
            // Closes any cursor still open when a query or a row read throws partway through.
            closeCursor(numberCursor);
            closeCursor(allContactsCursor);
            closeCursor(allNameCursor);
            closeCursor(firstNameCursor);
            // Clears the signal so that a later cancel cannot act on a finished query.
            synchronized (this) {
                cancellationSignal = null;
            }
        }
    }

    private void closeCursor(Cursor cursor) {
        if (null != cursor) {
            cursor.close();
        }
    }

    // Keeps the contacts of allContants that also appear in both other lists.
    private ArrayList<ContactItem> intersect(ArrayList<ContactItem> allNameItems, ArrayList<ContactItem> allContants, ArrayList<ContactItem> firstNameItems) {
        ArrayList<ContactItem> intersectItems = new ArrayList<>();
        // The loop walks allContants, so the kept items are objects from that list, in that list's
        // order; each contains call scans its list linearly.
        for (ContactItem item : allContants) {
            if (allNameItems.contains(item) && firstNameItems.contains(item)) {
                intersectItems.add(item);
            }
        }
        return intersectItems;
    }

    private Cursor queryCursor(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The signal is passed only on API 16 and later, where query accepts one; on earlier
        // versions a running query cannot be cancelled.
        if (isJellyBeanOrLater()) {
            return getContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        } else {
            return getContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @NonNull
    private String buildEmptyFieldsSelection() {
        // One outer pair of parentheses wraps the eight AND-ed column tests, so the caller can
        // append " AND " and a MIME type test.
        return "("
                + buildEmptyColumnSelection(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)
                + " AND " + buildEmptyColumnSelection(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME) + " AND " + buildEmptyColumnSelection(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME)
                + " AND " + buildEmptyColumnSelection(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME) + " AND " + buildEmptyColumnSelection(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME)
                + " AND " + buildEmptyColumnSelection(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME) + " AND " + buildEmptyColumnSelection(ContactsContract.CommonDataKinds.StructuredName.SUFFIX)
                + " AND " + buildEmptyColumnSelection(ContactsContract.CommonDataKinds.StructuredName.PREFIX)

                + ")";
    }

    private String buildEmptyColumnSelection(String columnName) {
        // Null and whitespace-only values both count as empty; for GIVEN_NAME, stored as data2,
        // this gives (data2 IS NULL OR TRIM(data2)='').
        return "(" + columnName + " IS NULL OR TRIM(" + columnName + ")='')";
    }

    private ArrayList<ContactItem> readBasicRows(Cursor cursor) {
        ArrayList<ContactItem> contactItems = new ArrayList<>();
        // A null cursor from the provider yields an empty list rather than an exception.
        if (null == cursor) {
            return contactItems;
        }
        while (cursor.moveToNext()) {
            ContactItem item = new ContactItem();
            item.id = cursor.getInt(cursor.getColumnIndex(basicProjection[0]));
            item.displayName = cursor.getString(cursor.getColumnIndex(basicProjection[1]));
            item.contactStatus = cursor.getInt(cursor.getColumnIndex(basicProjection[2]));
            item.contactPresence = cursor.getInt(cursor.getColumnIndex(basicProjection[3]));
            item.photoId = cursor.getInt(cursor.getColumnIndex(basicProjection[4]));
            item.lookupKey = cursor.getString(cursor.getColumnIndex(basicProjection[5]));

            contactItems.add(item);
        }
        return contactItems;
    }

    private ArrayList<ContactItem> readDetailRows(Cursor cursor) {
        ArrayList<ContactItem> contactItems = new ArrayList<>();
        if (null == cursor) {
            return contactItems;
        }
        while (cursor.moveToNext()) {
            ContactItem item = new ContactItem();
            item.id = cursor.getInt(cursor.getColumnIndex(detailProjection[0]));
            item.displayName = cursor.getString(cursor.getColumnIndex(detailProjection[1]));
            item.contactStatus = cursor.getInt(cursor.getColumnIndex(detailProjection[2]));
            item.contactPresence = cursor.getInt(cursor.getColumnIndex(detailProjection[3]));
            item.photoId = cursor.getInt(cursor.getColumnIndex(detailProjection[4]));
            item.lookupKey = cursor.getString(cursor.getColumnIndex(detailProjection[5]));
            item.givenName = cursor.getString(cursor.getColumnIndex(detailProjection[6]));
            item.familyName = cursor.getString(cursor.getColumnIndex(detailProjection[7]));
            item.middleName = cursor.getString(cursor.getColumnIndex(detailProjection[8]));
            item.suffix = cursor.getString(cursor.getColumnIndex(detailProjection[9]));
            item.prefix = cursor.getString(cursor.getColumnIndex(detailProjection[10]));
            contactItems.add(item);
        }
        return contactItems;
    }

    @Override
    public void cancelLoadInBackground() {
        // The base class marks the load canceled first; then the signal interrupts any provider
        // query that is running.
        super.cancelLoadInBackground();

        synchronized (this) {
            // The signal is null outside queryContacts, so a cancel between loads only sets the
            // base class's flag.
            if (isJellyBeanOrLater() && cancellationSignal != null) {
                cancellationSignal.cancel();
            }
        }
    }

    private boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    @Override
    public void deliverResult(List<ContactGroup> data) {
        deliverResultIfStarted(data);
    }

    public void deliverResultIfStarted(List<ContactGroup> data) {
        // A reset loader never delivers, and a stopped loader skips delivery; its data stays in
        // results for the next onStartLoading.
        if (isReset()) {
            return;
        }
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @NonNull
    private String nameMimeSelection() {
        // The MIME type is inlined as a quoted literal because queryContacts passes no
        // selectionArgs.
        return ContactsContract.Data.MIMETYPE + "='" +
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                + "'";
    }

    private String nicknameMimeSelection() {
        return ContactsContract.Data.MIMETYPE + "='" +
                ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
                + "'";
    }
}
