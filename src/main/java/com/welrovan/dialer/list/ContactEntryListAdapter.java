/*
 * Backs a sectioned contact list with one cursor. Each new cursor is read once to work out the
 * section of every row, and the list and fast-scroll index then answer from those arrays rather
 * than from the cursor. Rows below the starred count go in the starred section; that count comes
 * from a MultiCursor's primary count and is 0 for any other cursor. The other rows take the first
 * letter of their display name. Subclasses set the loader's query and make and fill the row views,
 * using getPartitionForPosition, isFirstInSection and getSectionOfRow. The arrays stay correct
 * only while cursors are replaced through changeCursor.
 */
package com.welrovan.dialer.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.welrovan.dialer.loader.MultiCursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter of a contact list cursor. The cursor's first rows may be the starred contacts
 * (partition 0, section "*"); the other rows (partition 1) are sectioned by the first letter of
 * their name.
 */
public abstract class ContactEntryListAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Section of every partition-0 row; because those rows come first, it is the first entry of
     * the sections array whenever there are any.
     */
    public static final String STARRED_SECTION = "*";

    protected final Context context;
    private Cursor cursor;
    /**
     * Rows at positions 0 to starredCount - 1 are the starred ones.
     */
    private int starredCount;
    private boolean displayPhotos;
    private ContactListFilter filter;
    private int sortOrder;
    /**
     * One entry per run of equal sections in row order, parallel to sectionPositions, which holds
     * the first row of each run; a section seen again after another adds a second entry.
     */
    private String[] sections = new String[0];
    private int[] sectionPositions = new int[0];
    /**
     * Section of each row by position, sized to the row count at the last rebuild.
     */
    private String[] rowSections = new String[0];

    public ContactEntryListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sets the query of the list on the loader.
     */
    public abstract void configureLoader(CursorLoader loader);

    protected abstract View newView(Context context, int partition, Cursor cursor, int position, ViewGroup parent);

    protected abstract void bindView(View view, int partition, Cursor cursor, int position);

    public void changeCursor(Cursor newCursor) {
        if (cursor == newCursor) {
            return;
        }
        // The loader owns the cursors and closes the old one itself.
        cursor = newCursor;
        // Only a MultiCursor marks starred rows; a null or plain cursor gives 0, so every row is
        // lettered.
        starredCount = newCursor instanceof MultiCursor ? ((MultiCursor) newCursor).getPrimaryCount() : 0;
        // Runs before notifyDataSetChanged so the list's next getView finds the sections of the
        // new rows.
        buildSections();
        notifyDataSetChanged();
    }

    public Cursor getCursor() {
        return cursor;
    }

    private void buildSections() {
        List<String> names = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        // getCount is 0 for a null or closed cursor, so the arrays become empty and the cursor is
        // not read.
        int count = getCount();
        rowSections = new String[count];
        for (int i = 0; i < count; i++) {
            String section;
            if (i < starredCount) {
                section = STARRED_SECTION;
            } else {
                // Moves the shared cursor; getView moves it back to its own row before use.
                cursor.moveToPosition(i);
                section = sectionOf(cursor.getString(cursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME)));
            }
            rowSections[i] = section;
            // A section starts only where it differs from the previous row's; e.g. rows *, *, A,
            // A, B give sections [*, A, B] at positions [0, 2, 4].
            if (names.isEmpty() || !names.get(names.size() - 1).equals(section)) {
                names.add(section);
                positions.add(i);
            }
        }
        sections = names.toArray(new String[names.size()]);
        sectionPositions = new int[positions.size()];
        for (int i = 0; i < sectionPositions.length; i++) {
            sectionPositions[i] = positions.get(i);
        }
    }

    /**
     * The upper-case first letter of a name, "#" for names that start with anything else.
     */
    static String sectionOf(String name) {
        // Null or empty names go to "#".
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        // A name of only spaces becomes '#'; otherwise the first character after the leading
        // spaces counts, e.g. "  anna" gives 'A'.
        char first = Character.toUpperCase(name.trim().isEmpty() ? '#' : name.trim().charAt(0));
        // Digits and symbols fail isLetter and go to "#"; e.g. "5th Ave" gives "#".
        return Character.isLetter(first) ? String.valueOf(first).toUpperCase(Locale.getDefault()) : "#";
    }

    /**
     * Whether the row starts a section, so that it shows the section's header.
     */
    protected boolean isFirstInSection(int position) {
        // Row 0 always starts a section; any other row starts one when its section differs from
        // the row above. The position must be below the count at the last rebuild.
        return position == 0 || !rowSections[position].equals(rowSections[position - 1]);
    }

    protected String getSectionOfRow(int position) {
        return rowSections[position];
    }

    protected int getPartitionForPosition(int position) {
        // With no MultiCursor the starred count is 0, so every row is partition 1.
        return position < starredCount ? 0 : 1;
    }

    /**
     * The lookup uri of the contact in the cursor's current row.
     */
    public Uri getContactUri(int partition, Cursor cursor) {
        // Reads the cursor's current row, so the caller must move the cursor there first.
        long contactId = cursor.getLong(cursor.getColumnIndexOrThrow(Contacts._ID));
        String lookupKey = cursor.getString(cursor.getColumnIndexOrThrow(Contacts.LOOKUP_KEY));
        return Contacts.getLookupUri(contactId, lookupKey);
    }

    public void setDisplayPhotos(boolean displayPhotos) {
        this.displayPhotos = displayPhotos;
    }

    public boolean getDisplayPhotos() {
        return displayPhotos;
    }

    public void setFilter(ContactListFilter filter) {
        this.filter = filter;
    }

    public ContactListFilter getFilter() {
        return filter;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public int getCount() {
        // A closed cursor counts as empty so the list never reads from it.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the shared cursor itself, placed on the row; it stays there only until the next
        // move.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        return cursor;
    }

    @Override
    public long getItemId(int position) {
        // A missing cursor or row gives id 0.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return 0;
        }
        return cursor.getLong(cursor.getColumnIndexOrThrow(Contacts._ID));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cursor is shared and may have been moved by other calls, so it is put on this row
        // before the view is made and bound.
        cursor.moveToPosition(position);
        int partition = getPartitionForPosition(position);
        // A recycled view is reused whatever partition it was made for, since the adapter reports
        // a single view type.
        View view = convertView != null ? convertView : newView(context, partition, cursor, position, parent);
        bindView(view, partition, cursor, position);
        return view;
    }

    protected LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range section indexes give -1.
        if (section < 0 || section >= sectionPositions.length) {
            return -1;
        }
        return sectionPositions[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Searches back from the last section for the first that starts at or before the position;
        // e.g. with starts [0, 2, 4], row 3 gives section 1. With no sections the result is 0.
        for (int i = sectionPositions.length - 1; i >= 0; i--) {
            if (sectionPositions[i] <= position) {
                return i;
            }
        }
        return 0;
    }
}
