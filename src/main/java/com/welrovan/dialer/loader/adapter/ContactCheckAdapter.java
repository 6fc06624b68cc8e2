/*
 * Shows contacts with check boxes, tracks which positions are checked, and deletes the checked
 * contacts from the system contacts provider. Check state lives in checkedPositions, guarded by
 * lock because the delete task reads it off the UI thread. Row and checkbox events update that
 * state and report each change to the IndexCallback. startDelete runs an AsyncTask that snapshots
 * the checked positions and deletes them in provider batches. It then clears the checks, drops the
 * deleted items from the list and reports the count. Avatars are read from the contacts Data table
 * and kept in a byte-sized LruCache.
 */
package com.welrovan.dialer.loader.adapter;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.LruCache;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.cmcm.launcher.utils.logging.Logger2;
import com.welrovan.dialer.R;
import com.welrovan.dialer.activity.ContactsDetailActivity;
import com.welrovan.dialer.callbacks.IndexCallback;
import com.welrovan.dialer.loader.entry.ContactItem;
import com.welrovan.dialer.theme2.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class ContactCheckAdapter extends BaseListAdapter<ContactItem> {

    private static final String CONTACTS_AUTHORITY = ContactsContract.AUTHORITY;

    /**
     * Upper bound on the number of delete operations sent in one applyBatch call.
     */
    private static final int MAX_BATCH_OPERATIONS_SUPPORTED = 400;

    /**
     * Only the photo blob is projected, so queryPhotoBitmap reads it as column 0.
     */
    private static final String[] DATA_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Photo.PHOTO,
    };

    private Context context;

    private IndexCallback callback;

    /**
     * Holds the last started task so cancelDelete can reach it, and stays null until startDelete
     * first runs one.
     */
    private CheckedDeleteTask deleteTask;

    private final int maxCacheSize = 2 * 1024 * 1024; // 2M

    /**
     * sizeOf returns the bitmap's byte count, so the 2 MiB limit caps total pixel memory rather
     * than the number of entries. The keys are photo ids.
     */
    private LruCache<Integer, Bitmap> bitmapCache = new LruCache<Integer, Bitmap>(maxCacheSize) {
        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * Guards checkedPositions against concurrent use by UI callbacks and the background delete.
     */
    private final Object lock = new Object();

    /**
     * Keys are adapter positions and only checked positions are stored, so size() is the checked
     * count.
     */
    private SparseBooleanArray checkedPositions = new SparseBooleanArray();

    public ContactCheckAdapter(Context context) {
        super(context, R.layout.dialer_item_contact_check);
        this.context = context;
    }

    @Override
    public void bindItem(ItemHolder holder, final ContactItem item, final int position) {

        holder.setText(R.id.txt_title, item.displayName);

        final CheckBox checkBox = (CheckBox) holder.findView(R.id.select_box);
        // The tag is set before the listener is attached because setItemChecked reads the row's
        // position from it, and a recycled checkbox would otherwise still carry an earlier
        // position.
        checkBox.setTag(position);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setItemChecked(compoundButton, b, false);
            }

        });
        // A tap anywhere on the row flips the stored state and then rebinds the row; it does not
        // set the checkbox directly.
        holder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setItemChecked(checkBox, !checkBox.isChecked(), true);
            }

        });
        // Puts this position's stored state onto the possibly recycled checkbox, and a position
        // missing from the map reads as unchecked.
        checkBox.setChecked(checkedPositions.get(position, false));

        ImageView imageView = (ImageView) holder.findView(R.id.user_image);
        loadAvatar(imageView, item);
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        holder.getRootView().setBackgroundDrawable(ThemeManager.getInstance().getSelectorDrawable());
    }

    private void loadAvatar(ImageView imageView, final ContactItem contactItem) {

        Bitmap bmp = null;

        // On a cache miss the provider is queried synchronously during binding. A null result is
        // not cached, so a contact without a photo is queried again on every bind.
        if (bitmapCache.get(contactItem.photoId) != null) {
            bmp = bitmapCache.get(contactItem.photoId);
        } else {
            bmp = queryPhotoBitmap(contactItem.photoId);

            if (bmp != null) {
                bitmapCache.put(contactItem.photoId, bmp);
            }
        }

        if (bmp == null) {
            imageView.setImageResource(R.drawable.dialer_ic_default_contact);
        } else {
            imageView.setImageBitmap(bmp);
        }
        // A tap on the avatar opens the contact detail screen instead of toggling the check.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetail(contactItem);
            }
        });
    }

    private void openDetail(ContactItem item) {
        // The cast requires the adapter's context to be an Activity, and the list screen closes
        // once the detail screen is opened.
        ContactsDetailActivity.openByLookupKey(context, item.id, item.lookupKey);
        ((Activity) context).finish();
    }

    /**
     * Row taps pass flagChange true: the map is updated, then notifyItemChanged rebinds the row so
     * bindItem copies the new state onto the checkbox. Checkbox taps pass false because the box
     * already shows the new state.
     */
    private void setItemChecked(CompoundButton compoundButton, boolean checked, boolean flagChange) {
        int pos = (int) compoundButton.getTag();
        synchronized (lock) {
            if (checked) {
                checkedPositions.put(pos, true);
            } else {
                checkedPositions.delete(pos);
            }
        }
        if (callback != null) {
            callback.notifyPositionWithFlag(pos, checked);
        }
        if (flagChange) {
            notifyItemChanged(pos);
        }
    }

    /**
     * Reads the photo blob from the Data row with this id and decodes it. It returns null if the
     * query throws or yields no cursor, the row is absent, the blob is null, or BitmapFactory
     * cannot decode the bytes.
     */
    private Bitmap queryPhotoBitmap(int photoId) {
        Cursor cursor = null;
        Bitmap bitmap = null;
        try {
            Uri dataUri = ContentUris.withAppendedId(
                    ContactsContract.Data.CONTENT_URI, photoId);
            cursor = context.getContentResolver().query(dataUri, DATA_PROJECTION, null, null, null);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }
        } finally {
            // Closing in finally releases the cursor even when getBlob or decoding throws.
            cursor.close();
        }

        return bitmap;
    }

    public int getCheckedCount() {
        synchronized (lock) {
            return checkedPositions.size();
        }
    }

    public void startDelete() {
        synchronized (lock) {
            // No task is started when nothing is checked.
            if (checkedPositions.size() == 0) {
                return;
            }
            deleteTask = new CheckedDeleteTask();
            deleteTask.execute(0);
        }
    }

    private class CheckedDeleteTask extends AsyncTask<Integer, Integer, ArrayList<ContactItem>> {

        @Override
        protected ArrayList<ContactItem> doInBackground(Integer ... params) {
            return collectChecked(params);
        }

        @Override
        protected void onPostExecute(ArrayList<ContactItem> contacts) {
            finishDelete(contacts);
        }

        protected ArrayList<ContactItem> collectChecked(Integer ... params) {
            ArrayList<ContactItem> contacts = new ArrayList<>();
            // The task works on a copy taken under the lock, so checks changed on the UI thread
            // during deletion do not alter the positions being read.
            final SparseBooleanArray checked;
            synchronized (lock) {
                checked = checkedPositions.clone();
            }
            boolean nextBatch = checked.size() > 0;
            int checkBatch = 0;
            while (nextBatch) {
                ArrayList<ContactItem> pendingDelete = new ArrayList<>();
                // For example, with 450 checked positions, pass 0 covers indexes 0 to 399 and pass
                // 1 covers 400 to 449. keyAt returns the positions in ascending order.
                int startCount = checkBatch * MAX_BATCH_OPERATIONS_SUPPORTED;
                int endCount = Math.min(checked.size() - startCount, MAX_BATCH_OPERATIONS_SUPPORTED) + startCount;
                for (int i = startCount; i < endCount; i++) {
                    int pos = checked.keyAt(i);
                    pendingDelete.add(getItem(pos));
                }

                // If the provider reports at least one deleted row, every item in the batch is
                // counted as deleted. A batch that throws or deletes nothing adds no items.
                if (deleteContacts(pendingDelete) > 0) {
                    contacts.addAll(pendingDelete);
                }
                // The loop stops after a pass that selects no positions.
                nextBatch = endCount - startCount > 0;
                checkBatch++;
            }
            return contacts;
        }

        /**
         * Runs on the UI thread through onPostExecute, after the background deletion has finished.
         */
        protected void finishDelete(ArrayList<ContactItem> contactItems) {
            synchronized (lock) {
                checkedPositions.clear();
            }
            ArrayList<ContactItem> remaining = new ArrayList<>();
            for (int i = 0; i < getItemCount(); i++) {
                ContactItem item = getItem(i);
                // Membership is tested with ContactItem.equals through contains, and surviving
                // items keep their original order.
                if (!contactItems.contains(item)) {
                    remaining.add(item);
                }
            }
            setItems((List) remaining);
            // Reports how many contacts were removed.
            callback.notifyPosition(contactItems.size());
        }

    }

    /**
     * Builds one delete per contact against Contacts.CONTENT_URI by contact id and applies them
     * all as one batch. It returns the sum of the reported row counts, or 0 if applyBatch throws.
     */
    private int deleteContacts(ArrayList<ContactItem> contacts) {
        int result = 0;
        ContentResolver cr = context.getContentResolver();
        ArrayList<ContentProviderOperation> pendingCpos = new ArrayList<ContentProviderOperation>();

        for (ContactItem contact : contacts) {
            pendingCpos.add(ContentProviderOperation.newDelete(
                    Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                            String.valueOf(contact.id)
                    )).build());
        }

        try {
            ContentProviderResult[] cpors = cr.applyBatch(CONTACTS_AUTHORITY,
                    pendingCpos);
            for (ContentProviderResult cpor : cpors) {
                result += cpor.count;
            }
            Logger2.error("CleanContactDetail",
                    "deleteBatch result : deleteBatch = " + result);
        } catch (Exception e) {
            Logger2.error("CleanContactDetail",
                    "deleteBatch failed : " + e.getMessage());
        }

        return result;
    }

    public boolean isAllChecked() {
        return checkedPositions.size() == getItemCount();
    }

    public void setCheckListener(IndexCallback callback) {
        this.callback = callback;
    }

    /**
     * Marks positions 0 through itemCount-1 and rebinds every row so its checkbox shows the new
     * state. The callback is not notified on this path.
     */
    public void checkAll() {
        synchronized (lock) {
            for (int i = 0; i < getItemCount(); i++) {
                checkedPositions.put(i, true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the checked set, then rebinds all rows so every checkbox shows as unchecked.
     */
    public void clearChecked() {
        synchronized (lock) {
            checkedPositions.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Cancels only the most recently started task, and does nothing before any delete has run.
     */
    public void cancelDelete() {
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }
    }

}
