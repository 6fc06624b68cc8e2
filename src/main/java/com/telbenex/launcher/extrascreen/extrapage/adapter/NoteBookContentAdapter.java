/*
 * Feeds the notes list and runs its two modes: normally a row tap hands the note to
 * callback.onDataChanged, while a long press switches the whole list into edit mode, where taps
 * toggle each note's mark. Marks live on the NoteBookItem objects, and the count sent to
 * callback.onPageChanged comes from NoteBookItem's static getSelectedCount, not from this list.
 * setData, setEditMode and setAllSelected all end in notifyDataSetChanged, so getView redraws the
 * rows.
 */
package com.telbenex.launcher.extrascreen.extrapage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.extrapage.ExtraPageCallback;
import com.telbenex.launcher.extrascreen.extrapage.bean.NoteBookItem;
import com.telbenex.launcher.util.ComponentListLoader;
import com.telbenex.launcher.extrascreen.extrapage.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes screen's list. A tap opens the note (callback.onDataChanged); a long press starts
 * choosing notes to delete (callback.onVisibilityChanged(true)), and then a tap marks a note,
 * with the number of marked notes going to callback.onPageChanged.
 */
public class NoteBookContentAdapter extends BaseAdapter {

    /**
     * ARGB background for a marked row, applied only while editMode is on.
     */
    private static final int SELECTED_COLOR = 0x332196F3;

    private final Context context;
    private List<NoteBookItem> notes = new ArrayList<NoteBookItem>();
    private ExtraPageCallback callback;
    private boolean editMode;

    public NoteBookContentAdapter(Context context) {
        this.context = context;
    }

    public void setCallback(ExtraPageCallback callback) {
        this.callback = callback;
    }

    public void setData(List<NoteBookItem> data) {
        // The caller's list is kept, not copied, so later changes to it show at the next redraw;
        // null becomes an empty list.
        notes = data == null ? new ArrayList<NoteBookItem>() : data;
        NoteBookItem.clearSelection();
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode unmarks every note and reports the new count; entering it keeps any
        // existing marks.
        if (!editMode) {
            setAllSelected(false);
        }
        notifyDataSetChanged();
    }

    public void setAllSelected(boolean selected) {
        for (NoteBookItem note : notes) {
            note.setSelected(selected);
        }
        notifyDataSetChanged();
        if (callback != null) {
            callback.onPageChanged(NoteBookItem.getSelectedCount());
        }
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public NoteBookItem getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each note's own id rather than its position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.extra_note_book_item_layout, parent, false);
        final NoteBookItem note = getItem(position);
        ((TextView) view.findViewById(R.id.tv_content)).setText(ComponentListLoader.trimBlankLines(note.getContent()));
        ((TextView) view.findViewById(R.id.tv_time)).setText(DateTimeUtil.getTimeFromStamp(note.getTime()));
        // Recycled rows may carry an old background, so it is set on every bind; the color 0 is
        // fully transparent.
        view.setBackgroundColor(editMode && note.isSelected() ? SELECTED_COLOR : 0);
        // Listeners are replaced on each bind so that a recycled row acts on the note now at its
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    note.setSelected(!note.isSelected());
                    notifyDataSetChanged();
                    if (callback != null) {
                        callback.onPageChanged(NoteBookItem.getSelectedCount());
                    }
                } else if (callback != null) {
                    callback.onDataChanged(note);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (editMode) {
                    // Returning false leaves the press unconsumed, so Android treats it as a tap
                    // when the finger lifts, and the tap handler toggles the mark.
                    return false;
                }
                if (callback != null) {
                    callback.onVisibilityChanged(true);
                }
                setEditMode(true);
                // The pressed note becomes the first marked note of the new edit mode, and the
                // updated count is reported right after.
                note.setSelected(true);
                if (callback != null) {
                    callback.onPageChanged(NoteBookItem.getSelectedCount());
                }
                return true;
            }
        });
        return view;
    }
}
