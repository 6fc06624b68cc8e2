/*
 * Shows blocked contacts. Each row binds a contact's name and photo, a nested list of its numbers,
 * and a button that deletes the contact's block entry. The photo comes from the shared
 * DialerBitmapCache, keyed by photo id, or else is read from the contacts Data table and then
 * cached. The unblock goes through FilteredNumberAsyncQueryHandler. Only when at least one row was
 * deleted is the contact passed to the OnUnblockedListener set through setListener.
 */
package com.welrovan.dialer.loader.adapter;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.cache.DialerBitmapCache;
import com.welrovan.dialer.database.FilteredNumberAsyncQueryHandler;
import com.welrovan.dialer.loader.entry.ContactItem;
import com.welrovan.dialer.util.ContactNameUtils;

/**
 * 黑名单
 */
public class BlockedListAdapter extends BaseListAdapter<ContactItem> {

    /**
     * Only the photo blob column is requested, so queryPhoto reads the blob from column 0.
     */
    private static final String[] PHOTO_PROJECTION = { ContactsContract.CommonDataKinds.Photo.PHOTO };

    private FilteredNumberAsyncQueryHandler queryHandler;
    private String defaultName;
    private OnUnblockedListener listener;
    public BlockedListAdapter(Context context) {
        super(context, R.layout.item_blocked_list);
        // This is sent as the number when a contact has no number of its own.
        this.defaultName = ContactNameUtils.getDefaultName(context);
        queryHandler = new FilteredNumberAsyncQueryHandler(context.getContentResolver());
    }

    @Override
    public void bindItem(ItemHolder holder, final ContactItem item, int position) {
        RecyclerView numberList = (RecyclerView) holder.findView(R.id.number_list);
        TextView txtName = (TextView) holder.findView(R.id.txt_contact_name);
        View btnBlock = holder.findView(R.id.btn_block);
        // A new layout manager and inner adapter are made on every bind, so a recycled row never
        // keeps another contact's numbers.
        numberList.setLayoutManager(new LinearLayoutManager(context));
        BlockedNumberAdapter adapter = new BlockedNumberAdapter(context);
        adapter.setItems(item.numbers);
        numberList.setAdapter(adapter);
        txtName.setText(item.name);
        loadContactPhoto((ImageView) holder.findView(R.id.img_head), item);
        // An empty number is replaced by the default name before it goes into the delete call
        // below.
        final String number = TextUtils.isEmpty(item.number) ? defaultName : item.number;
        btnBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryHandler.deleteFilteredNumber(new FilteredNumberAsyncQueryHandler.DeleteCallback() {
                    @Override
                    public void onDeleteResult(int rows, ContentValues params) {
                        // Zero deleted rows means nothing was unblocked, so the listener is not
                        // called.
                        if (rows > 0) {
                            if (listener != null) {
                                listener.onUnblocked(item);
                            }
                        }
                    }
                }, String.valueOf(item.blockId),number,item.normalizedNumber);
            }
        });
    }

    private void loadContactPhoto(final ImageView img, ContactItem contact) {
        DialerBitmapCache bitmapCache = DialerBitmapCache.getInstance();
        // The photo id as text is the cache key; for example, photo id 42 gives the key "42".
        String key = contact.photoId + "";
        Bitmap photo;

        // A cache hit skips the query. A failed query caches nothing, so it is tried again on the
        // next bind.
        if (bitmapCache.getBitmap(key) != null) {
            photo = bitmapCache.getBitmap(key);
        } else {
            photo = queryPhoto(contact.photoId);
            if (photo != null) {
                bitmapCache.putBitmap(key, photo);
            }
        }
        // With no bitmap from either source the default image is shown, which also replaces a
        // recycled view's old photo.
        if (photo == null) {
            img.setImageResource(R.drawable.dialer_ic_default_contact);
        } else {
            img.setImageBitmap(photo);
        }
    }

    private Bitmap queryPhoto(int contactId) {
        // The id is appended to the Data table URI, so it is looked up as a data row id; for
        // example, 42 gives the Data URI ending in /42.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, contactId);
        Cursor cursor = null;
        Bitmap bp = null;
        try {
            // An exception from the query is swallowed and leaves cursor null, which returns no
            // photo.
            cursor = context.getContentResolver().query(uri, PHOTO_PROJECTION, null, null, null);
        } catch (Exception e) {
        }

        if (cursor == null) return null;
        try {
            if (cursor.moveToFirst()) {
                byte[] binary = cursor.getBlob(0);
                if (binary != null) {
                    // decodeByteArray returns null for bytes it cannot decode, and the caller
                    // treats that as no photo.
                    bp = BitmapFactory.decodeByteArray(binary, 0, binary.length);
                }
            }
        } finally {
            // The cursor is closed even if reading or decoding throws.
            cursor.close();
        }

        return bp;
    }

    /**
     * Inner adapter for one contact's numbers, each shown as plain text in its own sub-item.
     */
    private class BlockedNumberAdapter extends BaseListAdapter<String> {

        BlockedNumberAdapter(Context context) {
            super(context, R.layout.item_blocked_list_sub_item);
        }

        @Override
        public void bindItem(ItemHolder holder, String number, int position) {
            holder.setText(R.id.txt_phone, number);
        }
    }

    public void setListener(OnUnblockedListener listener) {
        this.listener = listener;
    }

    public interface OnUnblockedListener {
        void onUnblocked(ContactItem contactItem);
    }
}
