/*
 * Lists call log entries for multi-select deletion. Each row shows the date, name, call type icon,
 * photo and a checkbox, and checked positions are kept in a SparseBooleanArray guarded by a lock.
 * Tapping a row toggles its checkbox, whose listener updates the selection and tells the
 * IndexCallback. clearSelected starts DeleteCallsTask, which builds one delete per selected entry
 * matching on date and number and applies them as one batch off the main thread. Back on the main
 * thread the task clears the selection, removes the deleted entries and reports their count.
 */
package com.welrovan.dialer.loader.adapter;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.extra.ImageLoader;
import com.welrovan.dialer.ContactPhotoManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.callbacks.IndexCallback;
import com.welrovan.dialer.calllog.CallTypeIconsView;
import com.welrovan.dialer.database.FilteredNumberDao;
import com.welrovan.dialer.loader.model.CallLogEntry;
import com.welrovan.dialer.theme2.ThemeManager;
import com.welrovan.dialer.util.TypefaceUtils;

import java.util.ArrayList;

public class CallLogAdapter extends BaseListAdapter<CallLogEntry> {

    /**
     * Guards selectedItems, which DeleteCallsTask reads on a background thread while clicks change
     * it on the main thread.
     */
    private final Object lock = new Object();
    /**
     * Keys are checked adapter positions. Only true values are stored, so size() is the selected
     * count.
     */
    private SparseBooleanArray selectedItems;
    private IndexCallback selectionListener;
    private DeleteCallsTask clearTask;

    public CallLogAdapter(Context context) {
        super(context, R.layout.item_clear_call_history);
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public void bindItem(ItemHolder holder, CallLogEntry info, int position) {
        bindCallLogItem(holder, info, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    public void bindCallLogItem(ItemHolder holder, CallLogEntry contactInfo, int position) {
        // This is the same entry bindItem received as contactInfo, since both come from
        // items.get(position); contactInfo supplies the photo URI below.
        final CallLogEntry call = getItem(position);
        CharSequence cs = formatDate(call.date);
        // The cast works because getString returns a String.
        holder.setText(R.id.call_date, (String) cs);

        String name = getDisplayName(call);
        TextView nameView = (TextView) holder.findView(R.id.name);
        nameView.setText(name);
        Typeface typeface = TypefaceUtils.getRegularTypeface();
        boolean isFiltered = FilteredNumberDao.isNumberFiltered(call.countryIso, call.number);
        nameView.setTypeface(typeface);
        // The view's original text colors are saved once in a tag, so a recycled row can drop the
        // missed-call highlight and go back to them.
        if (nameView.getTag(R.id.name) == null) nameView.setTag(R.id.name, nameView.getTextColors());
        // Unread calls are highlighted unless the number is blocked.
        if (!call.isRead && !isFiltered) {
            nameView.setTextColor(ContextCompat.getColor(context, R.color.call_log_missed_call_highlight_color));
        } else {
            nameView.setTextColor((ColorStateList) nameView.getTag(R.id.name));
        }

        nameView.setTypeface(typeface);

        CallTypeIconsView callTypeIconsView = (CallTypeIconsView) holder.findView(R.id.call_type_icons);
        callTypeIconsView.clearCallTypes();
        // update type
        int type = resolveViewType(isFiltered, call.type);
        callTypeIconsView.addCallType(type);
        final ImageView photo = (ImageView) holder.findView(R.id.quick_contact_photo);
        // The photo URI is stored as a tag so a late image callback can check that the view still
        // shows this entry.
        photo.setTag(contactInfo.photoUri);
        // The default image is set first so a recycled view does not show the previous entry's
        // photo while loading.
        photo.setImageResource(R.drawable.dialer_ic_default_contact);
        // An entry with no photo id but a photo URI is loaded from the URI through ImageLoader;
        // every other entry goes to ContactPhotoManager by photo id.
        if (call.photoId == 0 && !TextUtils.isEmpty(call.photoUri)) {
            ImageLoader.getInstance(context).loadImage(contactInfo.photoUri, new ImageLoader.ImageListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    String tag = (String) photo.getTag();
                    // This returns if the view was rebound to another entry while the image
                    // loaded.
                    if (tag == null || !tag.equals(contactInfo.photoUri)) return;
                    photo.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Throwable e) {
                    String tag = (String) photo.getTag();
                    if (tag == null || !tag.equals(contactInfo.photoUri)) return;
                    photo.setImageResource(R.drawable.dialer_ic_default_contact);
                }
            });
        } else {
            ContactPhotoManager.getInstance(context).loadPhoto(photo, call.photoId, false, true, new ContactPhotoManager.PhotoRequest());
        }

        final CheckBox box = (CheckBox) holder.findView(R.id.check_box);
        // The position tag ties the checkbox to this binding; setItemChecked reads the position
        // back from it.
        box.setTag(position);
        // If this changes the checked state, the listener from an earlier binding fires. It reads
        // the tag just set, so it records this position's current state and still notifies the
        // selection callback.
        box.setChecked(selectedItems.get(position, false));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // notify is false because the checkbox already shows the new state, so no rebind
                // is needed.
                setItemChecked(buttonView, isChecked, false);
            }
        });
        View primaryActionView = holder.findView(R.id.primary_action_view);
        primaryActionView.setTag(position);
        primaryActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle happens only while both tags still hold this binding's position.
                    // It then runs through the checkbox listener like a direct check.
                    if (primaryActionView.getTag() == null || box.getTag() == null) return;
                    if (position == (Integer) primaryActionView.getTag() && (Integer) box.getTag() == position) {
                            box.setChecked(!box.isChecked());
                    }
                }

        });
    }

    private CharSequence formatDate(long date) {
        // The format string combines two parts: formatTime gives the abbreviated date with year,
        // and the second argument gives the time of day.
        return context.getResources().getString(R.string.DialerCallLogDateTimeFormat,formatTime(date), DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_TIME));
    }

    @Override
    public ItemHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        ItemHolder holder = super.createItemHolder(viewGroup, viewType);
        // The selector background is set once per holder when it is created, not on every bind.
        styleActionView(holder);
        return holder;
    }

    private void styleActionView(ItemHolder holder) {
        holder.itemView.findViewById(R.id.primary_action_view)
                .setBackgroundDrawable(ThemeManager.getInstance().getSelectorDrawable());
    }

    private String formatTime(long timestamp) {
        return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * Falls back from display name to formatted number to raw number; for example, an entry with
     * no name but a formatted number shows the formatted number.
     */
    private String getDisplayName(CallLogEntry info) {
        if (!TextUtils.isEmpty(info.displayName)) {
            return info.displayName;
        }
        if (!TextUtils.isEmpty(info.formattedNumber)) {
            return info.formattedNumber;
        }
        return info.number;
    }

    private void setItemChecked(CompoundButton buttonView, boolean isChecked, boolean notify) {
        // The position comes from the tag set in bindCallLogItem.
        int position = (Integer) buttonView.getTag();
        synchronized (lock) {
            if (isChecked) {
                selectedItems.put(position, true);
            } else {
                selectedItems.delete(position);
            }
        }
        if (selectionListener != null) {
            selectionListener.notifyPositionWithFlag(position, isChecked);
        }
        if (notify) {
            notifyItemChanged(position);
        }
    }

    public boolean isAllSelected() {
        // Only the counts are compared; for example, 3 selected out of 3 items counts as all
        // selected.
        return selectedItems.size() == getItemCount();
    }

    public void setSelectionListener(IndexCallback listener) {
        this.selectionListener = listener;
    }

    public int getSelectedCount() {
        int count;
        synchronized (lock) {
            count = selectedItems.size();
        }
        return count;
    }

    public void clearSelected() {
        synchronized (lock) {
            // With nothing selected no task is started.
            if (selectedItems.size() == 0) return;
            clearTask = new DeleteCallsTask();
            clearTask.execute(0);
        }
    }

    public void cancelClear() {
        if (clearTask != null) {
            // cancel(true) interrupts the worker thread and means onPostExecute does not run, so
            // the selection and the list stay as they are.
            clearTask.cancel(true);
        }
    }

    public void selectAll() {
        synchronized (lock) {
            // Marks every position from 0 to the item count minus one.
            for (int i = 0; i < getItemCount(); i++) {
                selectedItems.put(i, true);
            }
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        synchronized (lock) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Any number that is not blocked keeps its recorded call type; for example, an incoming call
     * stays incoming.
     */
    private int resolveViewType(boolean isBlocked, int callType) {
        // call type shown for blocked numbers
        if (isBlocked) return CallLog.Calls.BLOCKED_TYPE;
        return callType;
    }

    /**
     * Builds and applies the delete batch in doInBackground, then updates the adapter on the main
     * thread in onPostExecute.
     */
    private class DeleteCallsTask extends AsyncTask<Integer, Object, ArrayList<CallLogEntry>> {

        @Override
        protected ArrayList<CallLogEntry> doInBackground(Integer... params) {
            return deleteSelected(params);
        }

        @Override
        protected void onPostExecute(ArrayList<CallLogEntry> calls) {
            onDeleted(calls);
        }

        protected void onDeleted(ArrayList<CallLogEntry> deleted) {
            // The selection is cleared first because its keys are positions, and removing items
            // shifts them.
            selectedItems.clear();
            removeItems(deleted);
            // Reports how many entries were removed, which is zero after a failed batch.
            selectionListener.notifyPosition(deleted.size());
        }

        protected ArrayList<CallLogEntry> deleteSelected(final Integer... params) {
            ArrayList<CallLogEntry> deleted = new ArrayList<CallLogEntry>();
            ArrayList<ContentProviderOperation> cpos = new ArrayList<ContentProviderOperation>();
            // Positions and entries are read under the lock so the snapshot cannot change while it
            // is being built.
            synchronized (lock) {
                int size = selectedItems.size();
                for (int i = 0; i < size; i++) {
                    int p = selectedItems.keyAt(i);
                    CallLogEntry call = getItem(p);
                    // Each delete matches rows by exact date and number, so all call log rows that
                    // share both values are deleted together.
                    cpos.add(ContentProviderOperation.newDelete(CallLog.Calls.CONTENT_URI).
                                    withSelection(CallLog.Calls.DATE + " = ? AND " + CallLog.Calls.NUMBER + " = ?",
                                    new String[]{String.valueOf(call.date), String.valueOf(call.number)}).build()
                    );
                    deleted.add(call);
                }
            }
            try {
                // A failing batch is logged and nothing is reported as deleted.
                context.getContentResolver().applyBatch(CallLog.Calls.CONTENT_URI.getAuthority(), cpos);
            } catch (Exception e) {
                e.printStackTrace();
                deleted.clear();
            }

            return deleted;
        }

    }
}
