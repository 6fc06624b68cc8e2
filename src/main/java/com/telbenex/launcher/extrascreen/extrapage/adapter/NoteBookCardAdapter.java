/*
 * Shows notebook entries as RecyclerView cards with their content and time, and tapping a card
 * opens NoteBookEditActivity for that note. setNotes copies the given notes into the adapter's own
 * list and refreshes the view. RecyclerView calls onCreateViewHolder and onBindViewHolder, which
 * hand off to createHolder and bindHolder. Every tap reports a usage event.
 */
package com.telbenex.launcher.extrascreen.extrapage.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.NoteBookEditActivity;
import com.telbenex.launcher.extrascreen.extrapage.bean.NoteBookItem;
import com.telbenex.launcher.extrascreen.extrapage.utils.DateTimeUtil;
import com.telbenex.launcher.util.ComponentListLoader;

import java.util.ArrayList;
import java.util.List;

public class NoteBookCardAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<NoteBookItem> notes = new ArrayList<>();

    public NoteBookCardAdapter(Context context) {
        this.context = context;
    }

    public void setNotes(List<NoteBookItem> notes) {
        // The notes are copied into the adapter's own list, so later changes to the caller's list
        // have no effect until the next setNotes call. The argument must not be null, because
        // addAll would throw.
        this.notes.clear();
        this.notes.addAll(notes);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NoteViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public NoteViewHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_note_book_item_layout, parent, false);
        return new NoteViewHolder(rootView);
    }

    public void bindHolder(NoteViewHolder holder, int position) {
        final NoteBookItem note = notes.get(position);
        String content = new String();
        // A null entry is bound with empty content and an empty time. Tapping it opens nothing,
        // but the click is still reported.
        if (note != null) {
            content = ComponentListLoader.trimBlankLines(note.getContent());
        }
        holder.contentView.setText(content);
        // The stored time string is handed to DateTimeUtil.getTimeFromStamp for display.
        holder.timeView.setText(note != null ? DateTimeUtil.getTimeFromStamp(note.getTime()) : "");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNoteBook(note);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_negative_notes_display", "display", "0", "click", "3", "num", "0");

            }
        });
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    /**
     * 打开笔记编辑页面
     */
    private void openNoteBook(NoteBookItem item) {
        if (item != null) {
            // The whole note is passed as a Serializable extra under "notebook_item_data". No
            // FLAG_ACTIVITY_NEW_TASK is added, so this relies on context being able to start an
            // activity without it.
            Intent intent = new Intent(context, NoteBookEditActivity.class);
            intent.putExtra("notebook_item_data", item);
            context.startActivity(intent);
        }
    }

    class NoteViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        TextView timeView;

        public NoteViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
