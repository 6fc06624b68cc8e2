/*
 * Queries every contact with the columns a row needs, sorted by display name ignoring case, and
 * fills each row with an optional letter header, the name and, when photos are on, the photo.
 * Column reads in bindView go by index into PROJECTION, so that order must be kept.
 */
package com.welrovan.dialer.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.dialer.ContactPhotoManager;
import com.welrovan.dialer.R;

/**
 * Lists all contacts by name, each row with its photo and, at a new letter, the letter.
 */
public class DefaultContactListAdapter extends ContactEntryListAdapter {

    /**
     * bindView reads name at 1, lookup key at 2, photo id at 3 and photo uri at 4.
     */
    static final String[] PROJECTION = new String[]{
            Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY, Contacts.PHOTO_ID,
            Contacts.PHOTO_URI, Contacts.STARRED};

    public DefaultContactListAdapter(Context context) {
        super(context);
    }

    @Override
    public void configureLoader(CursorLoader loader) {
        loader.setUri(Contacts.CONTENT_URI);
        loader.setProjection(PROJECTION);
        // Ignoring case keeps names with the same first letter together, so each letter forms one
        // run of rows.
        loader.setSortOrder(Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");
    }

    @Override
    protected View newView(Context context, int partition, Cursor cursor, int position, ViewGroup parent) {
        return getInflater().inflate(R.layout.dialer_contact_list_item, parent, false);
    }

    @Override
    protected void bindView(View view, int partition, Cursor cursor, int position) {
        TextView header = (TextView) view.findViewById(R.id.section_header);
        // Recycled views keep the last header state, so it is set both ways on every bind.
        if (isFirstInSection(position)) {
            header.setVisibility(View.VISIBLE);
            header.setText(getSectionOfRow(position));
        } else {
            header.setVisibility(View.GONE);
        }
        String name = cursor.getString(1);
        TextView nameView = (TextView) view.findViewById(R.id.name);
        // A null or empty name shows a placeholder string.
        nameView.setText(TextUtils.isEmpty(name) ? context.getString(R.string.dialer_missing_name) : name);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // Without photos the view is hidden and no photo request is made.
        if (!getDisplayPhotos()) {
            photo.setVisibility(View.GONE);
            return;
        }
        photo.setVisibility(View.VISIBLE);
        ContactPhotoManager.PhotoRequest request = new ContactPhotoManager.PhotoRequest(name, cursor.getString(2), 1, true);
        String photoUri = cursor.getString(4);
        // The photo uri is preferred; without one the photo id is used, which reads as 0 when the
        // column is null.
        if (photoUri != null) {
            ContactPhotoManager.getInstance(context).loadPhoto(photo, Uri.parse(photoUri), -1, false, true, request);
        } else {
            ContactPhotoManager.getInstance(context).loadPhoto(photo, cursor.getLong(3), false, true, request);
        }
    }
}
