package com.welrovan.dialer.calllog;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

/**
 * A recycler adapter over a call log cursor, one row per call. It owns the cursor it is given and
 * reports changes of the cursor's data through {@link #onDataChanged()}.
 */
public abstract class CallLogCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Cursor cursor;

    private final ContentObserver changeObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onDataChanged();
        }
    };

    public CallLogCursorAdapter(Context context) {
        setHasStableIds(true);
    }

    /**
     * Called when the data behind the cursor changed, e.g. a call was deleted.
     */
    protected abstract void onDataChanged();

    /**
     * Replaces the cursor and closes the old one; null releases it.
     */
    public void setCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return;
        }
        if (cursor != null) {
            cursor.unregisterContentObserver(changeObserver);
            cursor.close();
        }
        cursor = newCursor;
        if (cursor != null) {
            cursor.registerContentObserver(changeObserver);
        }
        notifyDataSetChanged();
    }

    /**
     * The cursor moved to the position, or null when there is no such row.
     */
    public Object getItem(int position) {
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return null;
        }
        return cursor;
    }

    @Override
    public long getItemId(int position) {
        Cursor c = (Cursor) getItem(position);
        return c == null ? RecyclerView.NO_ID : c.getLong(0);
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }
}
