package com.welrovan.dialer.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.welrovan.dialer.util.UiUtils;

/**
 * Searches contacts by name as the user types in the search box. An empty query lists all
 * contacts, to pick one.
 */
public class RegularSearchFragment extends SearchFragment {
    private static final String[] PROJECTION = {Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY,
            Contacts.PHOTO_ID, Contacts.PHOTO_URI, "NULL AS number"};

    private boolean showDialpad = true;
    private boolean showCreateContact = true;

    /**
     * Whether the keyboard comes up for typing when the search opens.
     */
    public void setShowDialpad(boolean show) {
        showDialpad = show;
    }

    /**
     * Whether an empty search offers to create a contact.
     */
    public void setShowCreateContact(boolean show) {
        showCreateContact = show;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showDialpad && getView() != null) {
            UiUtils.showKeyboard(getView().findViewById(com.welrovan.dialer.R.id.search_view));
        }
    }

    @Override
    protected Loader<Cursor> createLoader(Context context, String query) {
        Uri uri = TextUtils.isEmpty(query) ? Contacts.CONTENT_URI
                : Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(query));
        return new CursorLoader(context, uri, PROJECTION, null, null, Contacts.DISPLAY_NAME + " COLLATE NOCASE");
    }

    @Override
    protected boolean hasSearchBox() {
        return true;
    }

    @Override
    protected void onResultClicked(Cursor row) {
        if (getContactActionCallback() != null) {
            getContactActionCallback().onUriReady(Contacts.getLookupUri(row.getLong(0), row.getString(2)), false, 0);
        }
    }
}
