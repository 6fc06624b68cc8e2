/*
 * Adapts an array of PhoneCallDetails into list rows, each showing the display number, a call-type
 * or blocked icon, a formatted date, and either the duration (plus data usage when present) or a
 * missed label. Rows are disabled as list items. Instead, while selection mode is on, tapping a
 * row or its checkbox records the position in a SparseBooleanArray and tells an IndexCallback.
 * deleteSelected builds a quoted id list from the selected rows and asks CallLogHelper to delete
 * them; on success it drops those rows locally and hands the same ids to FilteredNumberDao.
 * setCallDetails also starts an async filter lookup on the first entry's number and stores the
 * answer before refreshing.
 */
package com.welrovan.dialer.calllog;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.collect.Lists;
import com.welrovan.dialer.R;
import com.welrovan.dialer.callbacks.IndexCallback;
import com.welrovan.dialer.database.FilteredNumberAsyncQueryHandler;
import com.welrovan.dialer.database.FilteredNumberDao;
import com.welrovan.dialer.model.FilterQueryModel;
import com.welrovan.dialer.theme2.ThemeManager;
import com.welrovan.dialer.util.BitmapUtils;
import com.welrovan.dialer.util.UiUtils;
import com.welrovan.dialer.widget.TintImageView;

import java.util.ArrayList;

public class CallDetailHistoryAdapter extends BaseAdapter {
    
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Chosen by updateSubTextColor from the theme font type. The four tinted icons are built from
     * it, so it must be set before they are.
     */
    private int subTextColor;

    private boolean selectionMode;
    /**
     * Keys are positions in callDetails. Checked positions are stored as true and unchecked ones
     * are deleted, so size() equals the number of selected rows.
     */
    private SparseBooleanArray selectedPositions;
    /**
     * Starts as an empty array so getCount and getView work before setCallDetails is called.
     */
    private PhoneCallDetails[] callDetails;
    private Drawable incomingIcon;
    private Drawable outgoingIcon;
    private Drawable blockedIcon;
    private Drawable missedIcon;

    /**
     * Scratch list reused by formatDurationAndSize; it is cleared on each use, so it holds nothing
     * between calls.
     */
    private ArrayList<CharSequence> detailParts;

    private FilteredNumberAsyncQueryHandler filterQueryHandler;
    private boolean isFiltered;
    private long filteredCount;
    private IndexCallback selectionListener;

    public CallDetailHistoryAdapter(Context context, LayoutInflater inflater) {
        detailParts = Lists.newArrayList();
        isFiltered = false;
        filteredCount = 0;
        this.context = context;
        // Must run before the icons below are created, because they are tinted with subTextColor.
        updateSubTextColor();
        this.inflater = inflater;
        this.selectedPositions = new SparseBooleanArray();
        callDetails = new PhoneCallDetails[0];
        filterQueryHandler = new FilteredNumberAsyncQueryHandler(context.getContentResolver());
        incomingIcon = getTintedDrawable(R.drawable.dialer_call_in, subTextColor);
        // The outgoing icon is the incoming arrow rotated 180 degrees, tinted with the same color.
        outgoingIcon = getSizedTintedDrawable(R.drawable.dialer_call_in, 180, subTextColor);
        blockedIcon = getTintedDrawable(R.drawable.dialer_ic_block, subTextColor);
        // The missed icon ignores the theme and always uses the missed-call color.
        missedIcon = this.context.getResources().getDrawable(R.drawable.dialer_ic_call_arrow).mutate();
        missedIcon.setColorFilter(this.context.getResources().getColor(R.color.dialer_missed_call), PorterDuff.Mode.SRC_IN);
    }

    private Drawable getTintedDrawable(int iconResId, int color) {
        // mutate() gives this drawable its own state, so the color filter does not tint other
        // users of the same resource.
        Drawable drawable = context.getResources().getDrawable(iconResId).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    private Drawable getSizedTintedDrawable(int iconResId, int rotationDegrees, int color) {
        Drawable drawable = BitmapUtils.createRotatedDrawable(context.getResources(), iconResId, rotationDegrees);
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Font type 0 uses the normal sub-text color, 1 and 3 use 60% black, and 2 uses 60% white. Any
     * other value leaves the field as it was, which is 0 on the first call from the constructor.
     */
    private void updateSubTextColor() {
        switch (ThemeManager.getInstance().getFontColorType()) {
            case 0:
                subTextColor = context.getResources().getColor(R.color.dialtacts_sub_text_color);
                return;
            case 1:
            case 3:
                subTextColor = context.getResources().getColor(R.color.dialer_black_60_percent);
                return;
            case 2:
                subTextColor = context.getResources().getColor(R.color.dialer_white_60_percent);
                return;
            default:
                return;
        }
    }

    /**
     * Replaces the rows without clearing selectedPositions. With at least one row, the refresh
     * waits for the async filter lookup on row 0's number and country; an empty array refreshes at
     * once.
     */
    public void setCallDetails(PhoneCallDetails[] callDetails) {
        this.callDetails = callDetails;
        if (this.callDetails.length > 0) {
            filterQueryHandler.lookupFilteredNumber((String) this.callDetails[0].number, this.callDetails[0].countryIso, new FilterQueryModel.FilterCheckCallback() {
                @Override
                public void onFilterChecked(boolean filtered, long count) {
                    CallDetailHistoryAdapter.this.isFiltered = filtered;
                    CallDetailHistoryAdapter.this.filteredCount = count;
                    CallDetailHistoryAdapter.this.notifyDataSetChanged();
                }
            });
        } else {
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return callDetails.length;
    }

    public Object getItem(int position) {
        return callDetails[position];
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public int getItemViewType(int position) {
        return 1;
    }

    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Rows are never enabled list items, so the list's own item clicks do not fire; selection goes
     * through the row click listener set in getView.
     */
    public boolean isEnabled(int position) {
        return false;
    }

    public View getView(final int position, final View existingView, ViewGroup parent) {
        View callLogItem;
        if (existingView != null) {
            callLogItem = existingView;
        } else {
            callLogItem = inflater.inflate(R.layout.dialer_call_detail_history_item, parent, false);
        }
        PhoneCallDetails details = callDetails[position];
        TintImageView callTypeImage = (TintImageView) callLogItem.findViewById(R.id.call_type_icon);
        TextView callTypeText = (TextView) callLogItem.findViewById(R.id.call_type_text);
        TextView date = (TextView) callLogItem.findViewById(R.id.date);
        TextView duration = (TextView) callLogItem.findViewById(R.id.duration);
        final CheckBox checkBox = (CheckBox) callLogItem.findViewById(R.id.select_box);
        // The position is stored on the checkbox each time a row is bound, so setItemChecked reads
        // the right position even from a recycled view.
        checkBox.setTag(Integer.valueOf(position));
        if (selectionMode) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // Registered before setChecked below, so restoring the saved state can fire this listener.
        // It then passes notify=false, which records the state without triggering another rebind.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (selectionMode) {
                    setItemChecked(buttonView, isChecked, false);
                }
            }
        });
        callLogItem.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                if (selectionMode) {
                    // Passes notify=true so getView runs again and the checkbox shows the new
                    // state; that rebind's setChecked comes back through the listener above with
                    // the same value.
                    setItemChecked(checkBox, !checkBox.isChecked(), true);
                }
            }
        });
        checkBox.setChecked(selectedPositions.get(position, false));
        callTypeText.setText(details.displayNumber);
        // Defaults to 1 (CallLog.Calls.INCOMING_TYPE) when no call types are present; otherwise
        // only the first type is shown.
        int callType = 1;
        if (details.callTypes != null && details.callTypes.length > 0) {
            callType = details.callTypes[0];
        }
        // A blocked number takes precedence over the call type: it gets the blocked icon and never
        // the missed styling below.
        boolean isNumFiltered = FilteredNumberDao.isNumberFiltered(details.extras, details.getNumberString());
        if (isNumFiltered) {
            callTypeImage.setImageDrawable(blockedIcon);
        } else {
            callTypeImage.setImageDrawable(getCallTypeIcon(callType));
        }
        String dateStr = DateUtils.formatDateRange(context, details.date, details.date, 23);
        // Only non-blocked missed calls get the missed color and the "missed" text in place of the
        // duration.
        if (isNumFiltered || callType != CallLog.Calls.MISSED_TYPE) {
            date.setTextColor(subTextColor);
            duration.setTextColor(subTextColor);
            duration.setText(formatDurationAndSize(details.duration, details.dataUsage));
        } else {
            date.setTextColor(context.getResources().getColor(R.color.dialer_missed_call));
            duration.setTextColor(context.getResources().getColor(R.color.dialer_missed_call));
            duration.setText(context.getResources().getString(R.string.dialer_missed));
        }
        date.setText(dateStr);
        return callLogItem;
    }

    /**
     * Types other than incoming, outgoing and missed fall back to the incoming icon.
     */
    private Drawable getCallTypeIcon(int callType) {
        switch (callType) {
            case CallLog.Calls.INCOMING_TYPE:
                return incomingIcon;
            case CallLog.Calls.OUTGOING_TYPE:
                return outgoingIcon;
            case CallLog.Calls.MISSED_TYPE:
                return missedIcon;
            default:
                return incomingIcon;
        }
    }

    public void setSelectionListener(IndexCallback listener) {
        this.selectionListener = listener;
    }

    /**
     * Reads the position back from the checkbox tag set in getView. The selection listener is told
     * on every change, whether checked or unchecked.
     */
    private void setItemChecked(CompoundButton buttonView, boolean isChecked, boolean notify) {
        int fragmentPosition = ((Integer) buttonView.getTag()).intValue();
        if (isChecked) {
            selectedPositions.put(fragmentPosition, true);
        } else {
            selectedPositions.delete(fragmentPosition);
        }
        if (selectionListener != null) {
            selectionListener.notifyPositionWithFlag(fragmentPosition, isChecked);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Splits a second count into minutes and remainder. For example, 125 gives minutes 2 and
     * seconds 5 in the long format, while 45 uses the short format with 45.
     */
    private CharSequence formatDuration(long elapsedSeconds) {
        if (elapsedSeconds >= 60) {
            long minutes = elapsedSeconds / 60;
            return context.getString(R.string.callDetailsDurationFormat, new Object[]{Long.valueOf(minutes), Long.valueOf(elapsedSeconds - (60 * minutes))});
        }
        return context.getString(R.string.callDetailsShortDurationFormat, new Object[]{Long.valueOf(elapsedSeconds)});
    }

    /**
     * The first argument goes unchanged to formatDuration, which treats it as seconds. A null data
     * usage returns the duration alone; otherwise the duration and short file size are joined with
     * UiUtils' delimiter.
     */
    private CharSequence formatDurationAndSize(long milliseconds, Long dataUsageBytes) {
        CharSequence durationText = formatDuration(milliseconds);
        if (dataUsageBytes == null) {
            return durationText;
        }
        detailParts.clear();
        detailParts.add(durationText);
        detailParts.add(Formatter.formatShortFileSize(context, dataUsageBytes.longValue()));
        return UiUtils.joinWithDelimiter(context.getResources(), detailParts);
    }

    public void enableSelection() {
        selectionMode = true;
        notifyDataSetChanged();
    }

    public void disableSelection() {
        selectionMode = false;
        notifyDataSetChanged();
    }

    /**
     * Compares counts only, so an empty list with no selection counts as all selected (0 == 0).
     */
    public boolean isAllSelected() {
        return getSelectedCount() == getCount();
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Marks every position from 0 to getCount()-1, so getSelectedCount then equals getCount.
     */
    public void selectAll() {
        for (int i = 0; i < getCount(); i++) {
            selectedPositions.put(i, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing with no selection, which also keeps buildSelectedIdList from running on an
     * empty array. The id string is built before the async delete, so the callback and the DAO
     * both see the same ids.
     */
    public void deleteSelected() {
        if (getSelectedCount() > 0) {
            final String ids = buildSelectedIdList(selectedPositions);
            CallLogHelper.deleteCalls(context, ids, new CallLogHelper.CallDetailsCallback() {
                // After CallLogHelper reports the deleted count, the selected rows are dropped,
                // the count goes to the listener, and the same id string is passed to
                // FilteredNumberDao.
                public void onDeleted(int count) {
                    removeSelectedItems();
                    if (selectionListener != null) {
                        selectionListener.notifyPosition(count);
                    }
                    FilteredNumberDao.deleteCallLogEntries(ids);
                }

                public void onDetailsLoaded(PhoneCallDetails[] details) {
                }
            });
        }
    }

    /**
     * Keeps unselected rows in order. For example, with 4 rows and 1 and 3 selected, rows 0 and 2
     * remain, now at positions 0 and 1. The selection is cleared because the old positions no
     * longer match.
     */
    private void removeSelectedItems() {
        ArrayList<PhoneCallDetails> callDetailsArray = new ArrayList<>();
        for (int i = 0; i < callDetails.length; i++) {
            if (!selectedPositions.get(i)) {
                callDetailsArray.add(callDetails[i]);
            }
        }
        selectedPositions.clear();
        callDetails = callDetailsArray.toArray(new PhoneCallDetails[callDetailsArray.size()]);
        notifyDataSetChanged();
    }

    /**
     * Joins each selected row's extras in single quotes, in ascending key order, with the trailing
     * comma removed. For example, extras 12 and 15 give '12','15'. At least one selected entry is
     * required, or deleteCharAt(-1) throws.
     */
    private String buildSelectedIdList(SparseBooleanArray selectedArray) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedArray.size(); i++) {
            PhoneCallDetails item = (PhoneCallDetails) getItem(selectedArray.keyAt(i));
            sb.append('\'').append(item.extras).append('\'').append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
