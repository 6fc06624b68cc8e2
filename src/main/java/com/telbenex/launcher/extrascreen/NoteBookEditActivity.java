/*
 * Lets the user edit one note and save it. onCreate fills the editor from the optional
 * NoteBookItem extra. onClick captures the text and the note, writes them to the Diary table on a
 * ThreadManager thread and reports the edit. It then sets the result and finishes without waiting
 * for that write. After writing, the background task sets the notebook-changed flag in
 * UpgradeSettings.
 */
package com.telbenex.launcher.extrascreen;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.extrapage.bean.NoteBookItem;
import com.telbenex.launcher.extrascreen.extrapage.db.NoteDatabaseHelper;
import com.telbenex.launcher.extrascreen.extrapage.utils.DateTimeUtil;

/**
 * Writes a note: a new one, or the one handed in as "notebook_item_data". Saving stores it in the
 * Diary table of Diary.db (an emptied note is deleted), marks the notes changed for the card page
 * and answers the notes screen with result 22 and "need_update".
 */
public class NoteBookEditActivity extends Activity implements View.OnClickListener {

    /**
     * null means the user is writing a new note.
     */
    private NoteBookItem note;
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_book_edit_layout);
        note = (NoteBookItem) getIntent().getSerializableExtra("notebook_item_data");
        content = (EditText) findViewById(R.id.note_edit_content);
        if (note != null) {
            content.setText(note.getContent());
        }
        findViewById(R.id.note_edit_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reads the text on the UI thread, because the background task must not touch the
        // EditText.
        final String text = content.getText().toString();
        final NoteBookItem edited = note;
        // Builds the helper on the application context so the queued write does not hold this
        // activity after finish().
        final NoteDatabaseHelper helper = new NoteDatabaseHelper(getApplicationContext(), "Diary.db", null, 1);
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = helper.getWritableDatabase();
                // Text that is only whitespace counts as empty. An existing note is deleted, and a
                // new empty note is simply not stored.
                if (TextUtils.isEmpty(text.trim())) {
                    if (edited != null) {
                        db.delete("Diary", "id=?", new String[] {String.valueOf(edited.getId())});
                    }
                } else {
                    ContentValues values = new ContentValues();
                    values.put("date", DateTimeUtil.getDateTimeStamp());
                    // The title is the first line of the trimmed text, so "  Milk\nEggs" gives
                    // "Milk". The full untrimmed text goes into content.
                    values.put("title", text.trim().split("\n")[0]);
                    values.put("content", text);
                    // tag holds the save time in milliseconds, as a string.
                    values.put("tag", String.valueOf(System.currentTimeMillis()));
                    if (edited != null) {
                        db.update("Diary", values, "id=?", new String[] {String.valueOf(edited.getId())});
                    } else {
                        db.insert("Diary", null, values);
                    }
                }
                helper.close();
                // Set only after the write and helper.close(), so whoever reads the flag sees the
                // saved row.
                UpgradeSettings.getInstance().setKeyNotebookDatabaseChange(true);
            }
        });
        // "new" is "1" only when no note was handed in.
        UserBehaviorIpcManager.getInstance().report(false, "launcher_negative_notes_edit", "new", edited == null ? "1" : "0");
        setResult(22, new Intent().putExtra("need_update", true));
        finish();
    }
}
